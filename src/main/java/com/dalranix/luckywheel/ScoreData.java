package com.dalranix.luckywheel;

public class ScoreData {
    String scoreKey;
    String scoreVal;
    String score;

    public ScoreData(){}
    public ScoreData(String score) {
        this.scoreKey = scoreKey;
        this.scoreVal = score;
        this.score = score;
    }
}
