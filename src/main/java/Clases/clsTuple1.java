/*
 * Position-named holder of two ints, four doubles and a Boolean, exposed as public fields with
 * plain accessors and no logic.
 */
package Clases;

public class clsTuple1 {
    
     public int Item1;
     public int Item2;
     public double Item3;
     public double Item4;
     public double Item5;
     public double Item6;
     /**
      * Item7 is a boxed Boolean and starts as null, so isItem7 returns null until it is set, and
      * unboxing that null into a boolean throws NullPointerException.
      */
     public Boolean Item7;

     public void setItem1(int Item1) {
         this.Item1 = Item1;
     }

     public void setItem2(int Item2) {
         this.Item2 = Item2;
     }

     public void setItem3(double Item3) {
         this.Item3 = Item3;
     }

     public void setItem4(double Item4) {
         this.Item4 = Item4;
     }

     public void setItem5(double Item5) {
         this.Item5 = Item5;
     }

     public void setItem6(double Item6) {
         this.Item6 = Item6;
     }

     public void setItem7(Boolean Item7) {
         this.Item7 = Item7;
     }

     public int getItem1() {
         return Item1;
     }

     public int getItem2() {
         return Item2;
     }

     public double getItem3() {
         return Item3;
     }

     public double getItem4() {
         return Item4;
     }

     public double getItem5() {
         return Item5;
     }

     public double getItem6() {
         return Item6;
     }

     public Boolean isItem7() {
         return Item7;
     }

    
     
}
