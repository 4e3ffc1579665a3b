/*
 * Serializable record of one question: id, text, answer, a separate local answer, tips and an
 * account id. Each field has a get- or set-prefixed accessor with a lowercase next letter and no
 * logic.
 */
package com.valnefen.view.vo;

import java.io.Serializable;

public class QuestionInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String questionId;
    //问题
    private String question;
    //答案
    private String answer;
    //本地答案
    private String locaanswer;
    private String tips;
    private String accountId;


    /**
     * With a lowercase letter after get, JavaBeans introspection still reports accountId, but
     * lookups for getAccountId by exact name will not match.
     */
    public String getaccountId() {
        return accountId;
    }


    public String getanswer() {
        return answer;
    }
    /**
     * Held apart from answer; nothing in this class compares the two.
     */
    public String getlocaanswer() {
        return locaanswer;
    }

    public String getquestion() { return question; }

    public String getquestionId() { return questionId; }

    public String gettips() {
        return tips;
    }


    public void setaccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setanswer(String answer) {
        this.answer = answer;
    }
    public void setlocaanswer(String locaanswer) {
        this.locaanswer = locaanswer;
    }

    public void setquestion(String question) {
        this.question = question;
    }

    public void setquestionId(String questionId) {
        this.questionId = questionId;
    }

    public void settips(String tips) {
        this.tips = tips;
    }

}
