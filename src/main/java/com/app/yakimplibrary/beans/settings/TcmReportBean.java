/*
 * Stores one traditional Chinese medicine report as a set of byte fields plus a short sleep
 * length, each with a getter and setter. The getters return the stored signed values unchanged.
 * getParams copies every field into a 30-element int array in declaration order, masking each byte
 * to 0–255 and splitting sleepLength into its high and low bytes. toString lists the same fields
 * with the inherited commandType. Every field starts at 0, so an unfilled report yields an array
 * of thirty zeros.
 */
package com.app.yakimplibrary.beans.settings;

import com.app.yakimplibrary.beans.DataBeanBase;

/**
 * describe: 中医数据返回
 */
public class TcmReportBean extends DataBeanBase {

    /**
     * Java bytes are signed, so a reading of 200 stored here comes back from its getter as -56;
     * only getParams gives back the 0–255 value.
     */
    private byte status = 0; //状态
    private byte comprehensiveScore = 0;//综合得分
    private byte heart = 0;//心
    private byte theLiver = 0;//肝
    private byte storageOfKidney = 0;//肾
    private byte spleen = 0;//脾
    private byte stateOfFever = 0;//血阴虚亢  自燥
    private byte lifeEnergy = 0;//气虚
    private byte internalCoordination = 0;//心阳虚阻
    private byte theQualityOfSleep = 0;//阴阳失调(睡眠)
    private byte lifeRhythm = 0;//阴阳失调(24小时规律)
    private byte cardiovascularFunction = 0;//痰浊内阻
    private byte stateOfMind = 0;//神魂失宁
    private byte bodyMassIndex = 0;//气血失运
    private byte sympatheticNerve = 0;//五藏失道 交感神经
    private byte theParasympatheticNerve = 0;//五脏失道  副交感神经
    private byte theCerebralVesselsSupplyBlood = 0;//脑供血不足
    private byte theRiseAndFallOfForm = 0;//人有促进 形力消长
    private byte upsAndDownsOfTheGas = 0;//营卫失和 气机升降
    private byte viscosityOfBlood = 0;//血液粘稠
    private byte arterialElasticity = 0;//动脉弹性
    private byte bloodPressureCompliance = 0;//血压平稳
    private byte myocardialContractility = 0;//心肌收缩力强
    /**
     * The date and time fields are bytes too, and the setters store whatever value they receive
     * unchanged.
     */
    private byte month = 0;//保存月
    private byte day= 0;//保存日
    private byte hour = 0;//小时
    private byte min = 0;//分钟
    /**
     * The only two-byte field. getParams writes it as two array slots, high byte first, so in that
     * unsigned form it can carry values up to 65535.
     */
    private short sleepLength = 0;//睡眠长度
    private byte respiratoryRhythm = 0;//呼吸节律

    /**
     * The getters and setters below only read or store their field; none validates or converts, so
     * range rules rest with whoever fills the bean.
     */
    public byte getStatus() {
        return status;
    }

    /**
     * A value in 128–255 has to arrive cast to byte: (byte) 200 stores -56, and getParams reads it
     * back as 200.
     */
    public void setStatus(byte status) {
        this.status = status;
    }

    public byte getComprehensiveScore() {
        return comprehensiveScore;
    }

    public void setComprehensiveScore(byte comprehensiveScore) {
        this.comprehensiveScore = comprehensiveScore;
    }

    public byte getHeart() {
        return heart;
    }

    public void setHeart(byte heart) {
        this.heart = heart;
    }

    public byte getTheLiver() {
        return theLiver;
    }

    public void setTheLiver(byte theLiver) {
        this.theLiver = theLiver;
    }

    public byte getStorageOfKidney() {
        return storageOfKidney;
    }

    public void setStorageOfKidney(byte storageOfKidney) {
        this.storageOfKidney = storageOfKidney;
    }

    public byte getSpleen() {
        return spleen;
    }

    public void setSpleen(byte spleen) {
        this.spleen = spleen;
    }

    public byte getStateOfFever() {
        return stateOfFever;
    }

    public void setStateOfFever(byte stateOfFever) {
        this.stateOfFever = stateOfFever;
    }

    public byte getLifeEnergy() {
        return lifeEnergy;
    }

    public void setLifeEnergy(byte lifeEnergy) {
        this.lifeEnergy = lifeEnergy;
    }

    public byte getInternalCoordination() {
        return internalCoordination;
    }

    public void setInternalCoordination(byte internalCoordination) {
        this.internalCoordination = internalCoordination;
    }

    public byte getTheQualityOfSleep() {
        return theQualityOfSleep;
    }

    public void setTheQualityOfSleep(byte theQualityOfSleep) {
        this.theQualityOfSleep = theQualityOfSleep;
    }

    public byte getLifeRhythm() {
        return lifeRhythm;
    }

    public void setLifeRhythm(byte lifeRhythm) {
        this.lifeRhythm = lifeRhythm;
    }

    public byte getCardiovascularFunction() {
        return cardiovascularFunction;
    }

    public void setCardiovascularFunction(byte cardiovascularFunction) {
        this.cardiovascularFunction = cardiovascularFunction;
    }

    public byte getStateOfMind() {
        return stateOfMind;
    }

    public void setStateOfMind(byte stateOfMind) {
        this.stateOfMind = stateOfMind;
    }

    public byte getBodyMassIndex() {
        return bodyMassIndex;
    }

    public void setBodyMassIndex(byte bodyMassIndex) {
        this.bodyMassIndex = bodyMassIndex;
    }

    public byte getSympatheticNerve() {
        return sympatheticNerve;
    }

    public void setSympatheticNerve(byte sympatheticNerve) {
        this.sympatheticNerve = sympatheticNerve;
    }

    public byte getTheParasympatheticNerve() {
        return theParasympatheticNerve;
    }

    public void setTheParasympatheticNerve(byte theParasympatheticNerve) {
        this.theParasympatheticNerve = theParasympatheticNerve;
    }

    public byte getTheCerebralVesselsSupplyBlood() {
        return theCerebralVesselsSupplyBlood;
    }

    public void setTheCerebralVesselsSupplyBlood(byte theCerebralVesselsSupplyBlood) {
        this.theCerebralVesselsSupplyBlood = theCerebralVesselsSupplyBlood;
    }

    public byte getTheRiseAndFallOfForm() {
        return theRiseAndFallOfForm;
    }

    public void setTheRiseAndFallOfForm(byte theRiseAndFallOfForm) {
        this.theRiseAndFallOfForm = theRiseAndFallOfForm;
    }

    public byte getUpsAndDownsOfTheGas() {
        return upsAndDownsOfTheGas;
    }

    public void setUpsAndDownsOfTheGas(byte upsAndDownsOfTheGas) {
        this.upsAndDownsOfTheGas = upsAndDownsOfTheGas;
    }

    public byte getViscosityOfBlood() {
        return viscosityOfBlood;
    }

    public void setViscosityOfBlood(byte viscosityOfBlood) {
        this.viscosityOfBlood = viscosityOfBlood;
    }

    public byte getArterialElasticity() {
        return arterialElasticity;
    }

    public void setArterialElasticity(byte arterialElasticity) {
        this.arterialElasticity = arterialElasticity;
    }

    public byte getBloodPressureCompliance() {
        return bloodPressureCompliance;
    }

    public void setBloodPressureCompliance(byte bloodPressureCompliance) {
        this.bloodPressureCompliance = bloodPressureCompliance;
    }

    public byte getMyocardialContractility() {
        return myocardialContractility;
    }

    public void setMyocardialContractility(byte myocardialContractility) {
        this.myocardialContractility = myocardialContractility;
    }

    public byte getMonth() {
        return month;
    }

    public void setMonth(byte month) {
        this.month = month;
    }

    public byte getDay() {
        return day;
    }

    public void setDay(byte day) {
        this.day = day;
    }

    public byte getHour() {
        return hour;
    }

    public void setHour(byte hour) {
        this.hour = hour;
    }

    public byte getMin() {
        return min;
    }

    public void setMin(byte min) {
        this.min = min;
    }

    /**
     * Returns the signed short, so lengths above 32767 appear negative here although getParams
     * reports them correctly.
     */
    public short getSleepLength() {
        return sleepLength;
    }

    /**
     * Values above 32767 must be cast to short, which stores them as negative numbers. getParams
     * still recovers them: 40000 is stored as -25536 and comes back as 156 and 64.
     */
    public void setSleepLength(short sleepLength) {
        this.sleepLength = sleepLength;
    }

    public byte getRespiratoryRhythm() {
        return respiratoryRhythm;
    }

    public void setRespiratoryRhythm(byte respiratoryRhythm) {
        this.respiratoryRhythm = respiratoryRhythm;
    }

    /**
     * Every field appears once, in the same order getParams uses, followed by the inherited
     * commandType.
     */
    @Override
    public String toString() {
        return "TcmReportBean{" +
                "status=" + status +
                "comprehensiveScore=" + comprehensiveScore +
                ", heart=" + heart +
                ", theLiver=" + theLiver +
                ", storageOfKidney=" + storageOfKidney +
                ", spleen=" + spleen +
                ", stateOfFever=" + stateOfFever +
                ", lifeEnergy=" + lifeEnergy +
                ", internalCoordination=" + internalCoordination +
                ", theQualityOfSleep=" + theQualityOfSleep +
                ", lifeRhythm=" + lifeRhythm +
                ", cardiovascularFunction=" + cardiovascularFunction +
                ", stateOfMind=" + stateOfMind +
                ", bodyMassIndex=" + bodyMassIndex +
                ", sympatheticNerve=" + sympatheticNerve +
                ", theParasympatheticNerve=" + theParasympatheticNerve +
                ", theCerebralVesselsSupplyBlood=" + theCerebralVesselsSupplyBlood +
                ", theRiseAndFallOfForm=" + theRiseAndFallOfForm +
                ", upsAndDownsOfTheGas=" + upsAndDownsOfTheGas +
                ", viscosityOfBlood=" + viscosityOfBlood +
                ", arterialElasticity=" + arterialElasticity +
                ", bloodPressureCompliance=" + bloodPressureCompliance +
                ", myocardialContractility=" + myocardialContractility +
                ", month=" + month +
                ", day=" + day +
                ", hour=" + hour +
                ", min=" + min +
                ", sleepLength=" + sleepLength +
                ", respiratoryRhythm=" + respiratoryRhythm +
                ", commandType=" + commandType +
                '}';
    }

    /**
     * Flattens the report into thirty unsigned values for callers that need plain ints. Index 0 is
     * status, indices 1 to 26 follow the field declarations, 27 and 28 hold sleepLength, and 29 is
     * respiratoryRhythm. Adding a field means enlarging the array and giving the field its own
     * index, and reordering these lines changes what each slot means to callers.
     */
    public int[] getParams() {
        // The size is fixed at 30: 28 one-byte fields plus two slots for the short.
        int[] result = new int[30];
        // Masking with 0xFF undoes sign extension when the byte widens to int: a stored -56
        // becomes 200, while 0 to 127 pass through unchanged.
        result[0] = status & 0XFF;
        result[1] = comprehensiveScore & 0XFF;
        // Indices 2 to 22 hold the assessment items in the order they are declared above, one byte
        // each.
        result[2] = heart & 0XFF;
        result[3] = theLiver & 0XFF;
        result[4] = storageOfKidney & 0XFF;
        result[5] = spleen & 0XFF;
        result[6] = stateOfFever & 0XFF;
        result[7] = lifeEnergy & 0XFF;
        result[8] = internalCoordination & 0XFF;
        result[9] = theQualityOfSleep & 0XFF;
        result[10] = lifeRhythm & 0XFF;
        result[11] = cardiovascularFunction & 0XFF;
        result[12] = stateOfMind & 0XFF;
        result[13] = bodyMassIndex & 0XFF;
        result[14] = sympatheticNerve & 0XFF;
        result[15] = theParasympatheticNerve & 0XFF;
        result[16] = theCerebralVesselsSupplyBlood & 0XFF;
        result[17] = theRiseAndFallOfForm & 0XFF;
        result[18] = upsAndDownsOfTheGas & 0XFF;
        result[19] = viscosityOfBlood & 0XFF;
        result[20] = arterialElasticity & 0XFF;
        result[21] = bloodPressureCompliance & 0XFF;
        result[22] = myocardialContractility & 0XFF;
        result[23] = month & 0XFF;
        result[24] = day & 0XFF;
        result[25] = hour & 0XFF;
        result[26] = min & 0XFF;
        // Shifting right by 8 takes the high byte: for sleepLength 300 (0x012C) this slot gets 1
        // and the next gets 44. For a negative short such as -1 the shift sign-extends, but the
        // mask still leaves 255, so both slots read 255.
        result[27] = (sleepLength >> 8) & 0XFF;
        // The low byte; the mask drops the upper bits, so 300 gives 300 & 0xFF = 44.
        result[28] = sleepLength & 0XFF;
        result[29] = respiratoryRhythm & 0XFF;

        // A new array is built on every call, so callers may modify it without affecting the bean.
        return result;
    }
}
