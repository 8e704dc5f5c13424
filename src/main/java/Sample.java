/*
 * Compares the current time with a second Date using Date.after and prints Yes or NO.
 */
import java.util.Date;

public class Sample {

    public static void main(String[] args) {

        Date d = new Date();

        Date d1 = null;

        if(d.after(d1))
            System.out.println("Yes");
        else
            System.out.println("NO");
        
    }
}
