/*
 * Holds gift and payment options filled from a ksoap2 SoapObject by LoadElement and read
 * afterwards through the getters. LoadElement looks up each named property and overwrites a field
 * only when that property is present, so absent ones keep the field initializers or values from an
 * earlier load. Numbers go through Integer.parseInt, and flags go through either a comparison with
 * "false" or LeDuUtil.getBoolValue. The two book lists are built by passing each child SoapObject
 * to a new BookInfo's LoadElement. The setters let callers replace any value after loading.
 */
package com.brivoria.entity;

import com.brivoria.interfaces.ISoapObjectElement;
import com.brivoria.utility.LeDuUtil;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class UserPayGiftInfo implements ISoapObjectElement {
    private String giftType = "none";
    private String giftmessage = "无";
    private Integer directPayType = 0;
    /**
     * LoadElement replaces this with a fresh list on every call, so it is non-null after loading
     * unless setGiftBookList stores null.
     */
    private List<BookInfo>  giftBookList = new ArrayList<BookInfo>();

    private boolean skyUI = false;
    private boolean NeedTwoSubmitTopay=false;
    private Integer payMoney=10;
    private boolean otherDirectPay=false;

    private boolean otherDirectPanel=false;
    private Integer changDuDay=4;
    private Integer changDuAddDay=2;
    private Integer changDuEndSendBook=1;
    private Integer changDuAddBook=1;
    private Integer changduSelectBookObjectID=0;
    /**
     * Stays null until a response carries ChangDuSelectBooks, so readers must handle null as well
     * as an empty list.
     */
    private List<BookInfo>  changDuSelectBookList=null;

    private Integer specialPayType=0;

    @Override
    public boolean LoadElement(SoapObject objectSo) {

        // Each property is checked with hasProperty first, and a missing one leaves the field
        // unchanged; for example, PayMoney stays 10 on a new object.
        if (objectSo.hasProperty("GiftType"))
            setGiftType(objectSo.getProperty("GiftType").toString());
        if (objectSo.hasProperty("GiftMessage"))
            setGiftmessage(objectSo.getProperty("GiftMessage").
                    toString());
        // 是否直接支付
        if (objectSo.hasProperty("DirectPayType"))
            setDirectPayType(Integer.parseInt(objectSo.getProperty("DirectPayType").
                    toString()));
        // 读取赠书信息
        giftBookList = new ArrayList<BookInfo>();
        // The list was reset just above, so a response without GiftBookList yields an empty list
        // rather than books from an earlier load.
        if (objectSo.hasProperty("GiftBookList")) {
            SoapObject giftBookSo = (SoapObject) objectSo.getProperty("GiftBookList");
            for (int i = 0; i < giftBookSo.getPropertyCount(); i++) {
                // Each child is cast to SoapObject, and a child of another type throws
                // ClassCastException, which nothing in this loop catches.
                SoapObject bookso = (SoapObject) giftBookSo.getProperty(i);
                BookInfo book = new BookInfo();
                book.LoadElement(bookso);
                giftBookList.add(book);
            }
        }
        // Only text equal to "false", ignoring case, gives false; anything else, including "0" or
        // an empty string, sets skyUI to true.
        if (objectSo.hasProperty("SkyUI"))
            setSkyUI(!objectSo.getProperty("SkyUI").
                    toString().equalsIgnoreCase("false"));

        if (objectSo.hasProperty("NeedTwoSubmitToPay"))
            setNeedTwoSubmitTopay(LeDuUtil.getBoolValue(objectSo.getProperty("NeedTwoSubmitToPay").
                    toString(),false));

        // Integer.parseInt throws NumberFormatException on text such as "10.0" or "", and the
        // exception leaves LoadElement with the earlier fields already updated.
        if (objectSo.hasProperty("PayMoney"))
            setPayMoney(Integer.parseInt(objectSo.getProperty(
                    "PayMoney").toString()));

        if (objectSo.hasProperty("OtherDirectPay"))
            setOtherDirectPay(LeDuUtil.getBoolValue(objectSo.getProperty("OtherDirectPay").toString(),
                    false));
        if (objectSo.hasProperty("OtherDirectPanel"))
            setOtherDirectPanel(LeDuUtil.getBoolValue(objectSo.getProperty("OtherDirectPanel").toString(),
                    false));

        if (objectSo.hasProperty("SpecialPayType"))
            setSpecialPayType(Integer.parseInt(objectSo.getProperty(
                    "SpecialPayType").toString()));

        if (objectSo.hasProperty("ChangDuDay"))
            setChangDuDay(Integer.parseInt(objectSo.getProperty(
                    "ChangDuDay").toString()));
        if (objectSo.hasProperty("ChangDuAddDay"))
            setChangDuAddDay(Integer.parseInt(objectSo.getProperty(
                    "ChangDuAddDay").toString()));
        if (objectSo.hasProperty("ChangDuAddBook"))
            setChangDuAddBook(Integer.parseInt(objectSo.getProperty(
                    "ChangDuAddBook").toString()));
        if (objectSo.hasProperty("ChangDuEndSendBook"))
            setChangDuEndSendBook(Integer.parseInt(objectSo.getProperty(
                    "ChangDuEndSendBook").toString()));
        if (objectSo.hasProperty("ChangDuSelectBookObjectID"))
            setChangduSelectBookObjectID(Integer.parseInt(objectSo.getProperty(
                    "ChangDuSelectBookObjectID").toString()));


        // Unlike the gift list, this list is replaced only when the property is present, so a
        // later LoadElement without it keeps the previous selection.
        if (objectSo.hasProperty("ChangDuSelectBooks")) {
            // Any exception while reading these books is swallowed, and the list keeps the books
            // loaded before the failure; for example, it holds two books if the third child is not
            // a SoapObject.
            try {
                changDuSelectBookList = new ArrayList<BookInfo>();
                SoapObject book_data=(SoapObject)objectSo.getProperty("ChangDuSelectBooks");
                for(int i=0;i<book_data.getPropertyCount();i++)
                {
                    SoapObject  bookso=(SoapObject)book_data.getProperty(i);
                    BookInfo book=new BookInfo();
                    book.LoadElement(bookso);
                    changDuSelectBookList.add(book);
                }
            }catch(Exception ex){}
        }


        // Returns false on every path that reaches the end, whatever was read.
        return false;
    }
    public Integer getChangDuAddBook() {
        return changDuAddBook;
    }
    public Integer getChangDuAddDay() {
        return changDuAddDay;
    }
    public Integer getChangDuDay() {
        return changDuDay;
    }
    public Integer getChangDuEndSendBook() {
        return changDuEndSendBook;
    }
    /**
     * Returns the stored list itself, so a caller's changes to it change this object;
     * getGiftBookList behaves the same way.
     */
    public List<BookInfo> getChangDuSelectBookList() {
        return changDuSelectBookList;
    }
    public Integer getChangduSelectBookObjectID() {
        return changduSelectBookObjectID;
    }
    public Integer getDirectPayType() {
        return directPayType;
    }
    public List<BookInfo> getGiftBookList() {
        return giftBookList;
    }
    public String getGiftType() {
        return giftType;
    }
    public String getGiftmessage() {
        return giftmessage;
    }
    public Integer getPayMoney() {
        return payMoney;
    }
    public Integer getSpecialPayType() {
        return specialPayType;
    }
    public boolean isNeedTwoSubmitTopay() {
        return NeedTwoSubmitTopay;
    }
    public boolean isOtherDirectPanel() {
        return otherDirectPanel;
    }
    public boolean isOtherDirectPay() {
        return otherDirectPay;
    }
    public boolean isSkyUI() {
        return skyUI;
    }
    public void setChangDuAddBook(Integer changDuAddBook) {
        this.changDuAddBook = changDuAddBook;
    }
    public void setChangDuAddDay(Integer changDuAddDay) {
        this.changDuAddDay = changDuAddDay;
    }
    public void setChangDuDay(Integer changDuDay) {
        this.changDuDay = changDuDay;
    }
    public void setChangDuEndSendBook(Integer changDuEndSendBook) {
        this.changDuEndSendBook = changDuEndSendBook;
    }
    public void setChangDuSelectBookList(List<BookInfo> changDuSelectBookList) {
        this.changDuSelectBookList = changDuSelectBookList;
    }
    public void setChangduSelectBookObjectID(Integer changduSelectBookObjectID) {
        this.changduSelectBookObjectID = changduSelectBookObjectID;
    }
    public void setDirectPayType(Integer directPayType) {
        this.directPayType = directPayType;
    }
    public void setGiftBookList(List<BookInfo> giftBookList) {
        this.giftBookList = giftBookList;
    }
    public void setGiftType(String giftType) {
        this.giftType = giftType;
    }
    public void setGiftmessage(String giftmessage) {
        this.giftmessage = giftmessage;
    }
    public void setNeedTwoSubmitTopay(boolean needTwoSubmitTopay) {
        NeedTwoSubmitTopay = needTwoSubmitTopay;
    }
    public void setOtherDirectPanel(boolean otherDirectPanel) {
        this.otherDirectPanel = otherDirectPanel;
    }
    public void setOtherDirectPay(boolean otherDirectPay) {
        this.otherDirectPay = otherDirectPay;
    }
    public void setPayMoney(Integer payMoney) {
        this.payMoney = payMoney;
    }
    public void setSkyUI(boolean skyUI) {
        this.skyUI = skyUI;
    }
    public void setSpecialPayType(Integer specialPayType) {
        this.specialPayType = specialPayType;
    }

}
