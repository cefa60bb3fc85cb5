/*
 * Draws n distinct random integers from 1 to m, returning them in draw order, or null when n
 * exceeds m.
 */
package com.dravofen.android.common;

import java.util.ArrayList;
import java.util.Random;

public class RandomFactory {
       
       //n:随机数的个数；m:随机数的范围
       public static ArrayList<Integer> randomExam(int n, int m) {
            
       ArrayList<Integer> list = new ArrayList<Integer>();
       if(n > m) {
              list = null;
       } else {
              Random rand = new Random();
              boolean[] drawn = new boolean[m];
              int num = 0;
              for(int i = 0; i < n; i++) {
                     // Repeated values are rejected and redrawn; n == m still finishes, since an
                     // undrawn index always remains.
                     do {
                            // 如果产生的数相同继续循环
                            num = rand.nextInt(m);
                     } while(drawn[num]);
                     drawn[num] = true;
                     // drawn is indexed from 0, so index 4 goes into the list as 5.
                     list.add(num + 1);
              }
              System.out.println(list);
       }
       return list;
       }
}
