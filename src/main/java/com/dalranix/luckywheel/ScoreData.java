package com.dalranix.luckywheel;

public class ScoreData {
    String scoreKey;
    String scoreVal;
    String score;

    public ScoreData(){}
    public ScoreData(String score) {
        this.scoreVal = score;
        this.score = score;
    }
}
