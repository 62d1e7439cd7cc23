/*
 * Builds six evenly spaced axis labels that span two values, starting at the tens floor of the
 * lower one.
 */
package com.braredor.hps.common;

/**
 * 通用算法公式封装
 */

public class CommonAlgorithmsUtil {
    //数轴求值
    public static int[] lineCommonAlgorithms(float Num1, float Num2){

        float maxNum;
        float minNum;
        if(Num1 >= Num2){
            maxNum = Num1;
        }else{
            maxNum = Num2;
        }
        if(Num1 <= Num2){
            minNum = Num1;
        }else{
            minNum = Num2;
        }
        int[] result = new int[6];

        int maxTens = (int)Math.ceil(maxNum/10f);

        int minTens = (int)Math.floor(minNum/10f);

        // A span of 10 or more gets its step rounded up to a multiple of 10: 37 and 92 give tens 3
        // and 10, a step of 20, labels 30 to 130.
        if(((maxTens - minTens)*2)>=10){
            while (((maxTens - minTens)*2)%10!= 0){
                maxTens++;
            }
        }

        int step = (maxTens - minTens)*2;

        for(int i=0; i < 6; i++){
            result[i] = minTens*10 + step*i;
        }

        return result;
    }
}
