/*
 * Mutable holder for a success flag, an error message, two int amounts and a money unit, filled
 * through its setters and read through its getters. It parses and checks nothing.
 */
package com.brivoria.entity;

public class UserPayResult {
    /**
     * A new instance reports failure with an empty message until setIsSuccess(true) is called.
     */
    private boolean IsSuccess = false;
    private String ErrorMessageString = "";
    /**
     * The amounts start at 0, and MoneyUnit keeps "乐读币" unless setMoneyUnit is called.
     */
    private int RechargeMoney = 0;
    private int TotalMoney = 0;
    private String MoneyUnit = "乐读币";

    public UserPayResult() {
    }


    public String getErrorMessageString() {
        return ErrorMessageString;
    }

    public String getMoneyUnit() {
        return MoneyUnit;
    }

    public int getRechargeMoney() {
        return RechargeMoney;
    }

    public int getTotalMoney() {
        return TotalMoney;
    }

    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public void setErrorMessageString(String ErrorMessageString) {
        this.ErrorMessageString = ErrorMessageString;
    }

    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public void setMoneyUnit(String MoneyUnit) {
        this.MoneyUnit = MoneyUnit;
    }

    public void setRechargeMoney(int RechargeMoney) {
        this.RechargeMoney = RechargeMoney;
    }

    public void setTotalMoney(int TotalMoney) {
        this.TotalMoney = TotalMoney;
    }
}
