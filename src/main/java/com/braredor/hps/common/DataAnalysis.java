/*
 * Grades health readings into integer codes and yes/no normal checks for blood glucose, blood
 * pressure, pulse rate, blood oxygen, body mass index and forehead temperature. Each method is a
 * static function of its arguments that tests fixed thresholds in order, so the first matching
 * branch wins. The Analysis methods start from 0 and return it when no threshold matches, the two
 * prompt methods use code sets of their own, and the is...Normal methods answer only whether a
 * value sits in its normal band.
 */
package com.braredor.hps.common;

/**
 * 对检测的数据，进行具体的分析
 */

public class DataAnalysis {
    /**
     * Code meanings vary by method: BloodGlucoseAnalysis returns 2 for its highest readings and 3
     * just below them, and BloodOxygenAnalysis uses 1 for the mildest shortfall.
     */
    private static int NORMAL_NUMBER =  0;//正常(血压、血糖、血氧、体温)
    private static int ONE_NUMBER = 1;//偏低/较低
    private static int TWO_NUMBER = 2;//偏高/较高
    private static int THREE_NUMBER = 3;//异常
    private static int FOUR_NUMBER = 4;
    private static int FIVE_NUMBER = 5;
    private static int ERR_NUMBER = 1000;

    /**
     * 血糖
     * @param mBloodGlucose
     * @param mType
     * @return
     */
    public static int BloodGlucoseAnalysis(float mBloodGlucose, int mType) {
        int result = NORMAL_NUMBER;
        // Low readings are checked before meal type, so 3.5 gives 1 for any mType, while 5.0 with
        // an mType other than 0 or 1 stays 0.
        if(mBloodGlucose < 3.6){
            result = ONE_NUMBER;
        }else if(mType == 0){//餐前血糖
            // Before meals, 6.5 gives 3 and 7.2 gives 2, while anything from 3.6 up to 6.1 stays
            // 0.
            if(mBloodGlucose >= 6.1 && mBloodGlucose < 7.0){
                result = THREE_NUMBER;
            }else if(mBloodGlucose >= 7.0){
                result = TWO_NUMBER;
            }
        }else if(mType == 1){//餐后血糖
            if(mBloodGlucose >= 7.8 && mBloodGlucose < 11.1){
                result = THREE_NUMBER;
            }else if(mBloodGlucose >= 11.1){
                result = TWO_NUMBER;
            }
        }
        return result;
    }

    public static boolean isBloodGlucoseNormal(float mBloodGlucose, int mType) {
        // Any mType other than 0 or 1 leaves this false, whereas BloodGlucoseAnalysis returns 0
        // for such a type.
        boolean flag = false;
        if(mType == 0){//餐前血糖
            flag = mBloodGlucose >= 3.6 &&  mBloodGlucose < 6.1;
        }else if(mType == 1){//餐后血糖
            flag = mBloodGlucose >= 3.6 &&  mBloodGlucose < 7.8;
        }
        return flag;
    }

    /**
     * 血压
     * @param mHighValue
     * @param mLowValue
     * @return
     */
    public static int getBloodPressurePrompt(int mHighValue, int mLowValue) {
        // Every path of the chain below assigns a value, so -1 is never returned; codes run from 0
        // to 9.
        int result = -1;
        if(mHighValue < 80 && mLowValue < 50){//极低-低血压
            result = 0;
        }else if(mHighValue < 120 && mLowValue < 80){
            result = 1;
        }else if(mHighValue >= 120 && mHighValue <= 139 && mLowValue >= 80 && mLowValue <= 89){
            result = 2;
        }else if(mHighValue >= 140 && mHighValue <= 159 && mLowValue >= 90 && mLowValue <= 99){
            result = 3;
        }else if(mHighValue >= 160 && mHighValue <= 179 && mLowValue >= 100 && mLowValue <= 109){
            result = 4;
        }else if(mHighValue >= 180 || mLowValue >= 110){
            result = 5;
        }else if(mHighValue < 140 && mLowValue >= 90){
            if(mHighValue >= 160 && mHighValue <= 179 || mLowValue >= 100 && mLowValue <= 109){//重度
                result = 7;
            }else if(mHighValue >= 140 && mHighValue <= 159 || mLowValue >= 90 && mLowValue <= 99){//中度
                result = 8;
            }else{
                result = 9;
            }
        }else{
            // Also the fallback for mixed cases such as 150/85.
            result = 6;
        }
        return result;
    }

    public static int getRatePrompt(int Rate) {
        // Rates from 60 to 100 inclusive return -1, rates below 60 give 0 and rates above 100 give
        // 1.
        int result = -1;
        if(Rate < 60){
            result = 0;
        }else if(Rate > 100){
            result = 1;
        }
        return result;
    }

    public static int BloodPressureAnalysis(int mHighValue, int mLowValue) {
        int result = NORMAL_NUMBER;
        // One low value is enough for 1 here, while getBloodPressurePrompt needs both values low.
        if(mHighValue < 80 || mLowValue < 50){//极低-低血压
            result = ONE_NUMBER;
        }else{
            if(mHighValue < 120 || mLowValue < 80){
                result = TWO_NUMBER;
            }else{
                // Both values must pass 139 and 89 to be graded: 150/85 stays 0, and 175/95 gives
                // 3 because the 140 to 159 or 90 to 99 test comes first.
                if( mHighValue > 139 && mLowValue > 89 ){
                    if( (mHighValue >= 140 && mHighValue <=159) || (mLowValue >= 90 && mLowValue <=99) ){
                        result = THREE_NUMBER;
                    }else if( (mHighValue >= 160 && mHighValue <=179) || (mLowValue >= 100 && mLowValue <=109) ){
                        result = FOUR_NUMBER;
                    }else if( mHighValue >= 180 || mLowValue >= 110 ){
                        result = FIVE_NUMBER;
                    }
                }else{
                    result = NORMAL_NUMBER;
                }
            }
        }
        return result;
    }

    public static boolean isHighPressureNormal(int mHighValue) {
        // Both bounds are exclusive, so 80 and 120 are not normal; isLowPressureNormal treats 50
        // and 80 the same way.
        return mHighValue > 80 && mHighValue < 120;
    }

    public static boolean isLowPressureNormal(int mLowValue) {
        return mLowValue > 50 && mLowValue < 80;
    }

    public static boolean isPulseRateNormal(int Rate) {
        // Accepts 51 to 99, while getRatePrompt treats 60 to 100 as neither low nor high.
        return Rate > 50 && Rate < 100;
    }

    /**
     * 血氧
     */
    public static int BloodOxygenAnalysis(float mOxygen) {
        // Values above 100 still give 0 here, while isBloodOxygenNormal returns false for them.
        int result = NORMAL_NUMBER;
        // Codes rise as saturation drops: 95 gives 1, 92 gives 2 and 88 gives 3.
        if(mOxygen >= 94 && mOxygen < 96){//轻度缺氧
            result = ONE_NUMBER;
        }else if(mOxygen >= 90 && mOxygen < 94){//中度缺氧
            result = TWO_NUMBER;
        }else if(mOxygen < 90){//重度缺氧
            result = THREE_NUMBER;
        }
        return result;
    }

    public static boolean isBloodOxygenNormal(float mOxygen) {
        return mOxygen >= 96 && mOxygen <= 100;
    }

    /**
     * 体测
     */
    public static int BMIAnalysis(float mHeight, float mWeight, int sex) {
        int result = NORMAL_NUMBER;
        // Weight divided by squared height, so 70 and 1.75 give about 22.9 and code 0. A height of
        // 0 makes the quotient infinite and gives 5, while both at 0 yield NaN, which fails every
        // test and leaves 0.
        double bmi = mWeight /(mHeight * mHeight);
        if(bmi < 18.5){//偏瘦
            result = ONE_NUMBER;
        }else if(bmi >= 18.5 && bmi < 24){//正常
            result = NORMAL_NUMBER;
        }else if(bmi >= 24 && bmi < 26){//偏胖
            result = TWO_NUMBER;
        }else if(bmi >= 26 && bmi < 28){//一级肥胖
            result = THREE_NUMBER;
        }else if(bmi >= 28 && bmi < 30){//二级肥胖
            result = FOUR_NUMBER;
        }else if(bmi >= 30){//三级肥胖
            result = FIVE_NUMBER;
        }
        return result;
    }

    public static boolean isBmiNormal(float mHeight, float mWeight) {
        double bmi = mWeight /(mHeight * mHeight);
        // Same formula and band as the 0 code in BMIAnalysis: from 18.5 inclusive up to 24
        // exclusive.
        return bmi >= 18.5 && bmi < 24;
    }

    /**
     * 体温
     */
    public static int ForeheadTemperatureAnalysis(double mTemperature, int age) {
        int result = NORMAL_NUMBER;
        // Ages of 0 or below match no band and return 0.
        if(age > 0 && age < 3){//婴儿0-2岁
            if(mTemperature < 36.4){//较低
                result = ONE_NUMBER;
            }else if(mTemperature > 38 && mTemperature <= 38.5){//亚热
                result = TWO_NUMBER;
            }else if(mTemperature > 38.5){//临界发热乃至高热
                result = THREE_NUMBER;
            }
        }else if(age >= 3 && age < 11){//儿童3-10岁
            if(mTemperature < 36.1){//较低
                result = ONE_NUMBER;
            }else if(mTemperature > 37.8 && mTemperature <= 38.3){//亚热
                result = TWO_NUMBER;
            }else if(mTemperature > 38.3){//临界发热乃至高热
                result = THREE_NUMBER;
            }
        }else if(age >= 11 && age < 66){//青壮年11-65岁
            if(mTemperature < 35.9){//较低
                result = ONE_NUMBER;
            }else if(mTemperature > 37.6 && mTemperature <= 38.1){//亚热
                result = TWO_NUMBER;
            }else if(mTemperature > 38.1){//临界发热乃至高热
                result = THREE_NUMBER;
            }
        }else if(age >= 66){//老年人66岁及以上
            if(mTemperature < 35.8){//较低
                result = ONE_NUMBER;
            }else if(mTemperature > 37.5 && mTemperature <= 38.0){//亚热
                result = TWO_NUMBER;
            }else if(mTemperature > 38){//临界发热乃至高热
                result = THREE_NUMBER;
            }
        }
        return result;
    }

    public static boolean isForeheadTemperatureNormal(double mTemperature, int age) {
        // Bounds are inclusive, so 38.0 for an infant counts as normal, matching the 0 that
        // ForeheadTemperatureAnalysis returns for it; an age of 0 or below returns false.
        boolean flag = false;
        if(age > 0 && age < 3){//婴儿0-2岁
            flag = mTemperature >= 36.4 && mTemperature <= 38;
        }else if(age >= 3 && age < 11){//儿童3-10岁
            flag = mTemperature >= 36.1 && mTemperature <= 37.8;
        }else if(age >= 11 && age < 66){//青壮年11-65岁
            flag = mTemperature >= 35.9 && mTemperature <= 37.6;
        }else if(age >= 66){//老年人66岁及以上
            flag = mTemperature >= 35.8 && mTemperature <= 37.5;
        }
        return flag;
    }
}
