/*
 * Extends TerminalResponse with one EcTalkResultModel field that stays null until setFdImodel is
 * called.
 */
package com.lorvotec.homecircle.model;

public class ChartResultModel extends TerminalResponse {
    EcTalkResultModel fdImodel;

    public EcTalkResultModel getFdImodel() {
        return fdImodel;
    }

    public void setFdImodel(EcTalkResultModel fdImodel) {
        this.fdImodel = fdImodel;
    }

}
