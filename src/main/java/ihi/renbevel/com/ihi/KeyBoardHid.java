/*
 * Holds a fixed lookup table from integer key codes to two-character hexadecimal strings and
 * shares it through one lazily created instance. The constructor fills the table once, and
 * getKeyBoardHid reads it, turning an unknown code into an empty string.
 */
package ihi.renbevel.com.ihi;

import java.util.HashMap;
import java.util.Map;

public class KeyBoardHid {
    /**
     * Keys are plain ints, so character keys are stored by their char value: 'Q' is stored under
     * 81. The field is package-private and filled by the constructor.
     */
    Map<Integer, String> keyBoardMap;

    /**
     * Package-private, so code outside the package goes through getInstance. Each put replaces any
     * earlier value for the same key, so the last entry for a code is the one kept.
     */
    KeyBoardHid()
    {
        keyBoardMap = new HashMap<Integer, String>();

        // Letter keys are stored under uppercase char values, so 'A' is 65; lowercase char values
        // are different keys, and some of them, such as 97, already hold other entries of this
        // table.
        keyBoardMap.put(0xC0, "35");
        keyBoardMap.put((int) '1', "1E");
        keyBoardMap.put((int) '2', "1F");
        keyBoardMap.put((int) '3', "20");
        keyBoardMap.put((int) '4', "21");
        keyBoardMap.put((int) '5', "22");
        keyBoardMap.put((int) '6', "23");
        keyBoardMap.put((int) '7', "24");
        keyBoardMap.put((int) '8', "25");
        keyBoardMap.put((int) '9', "26");
        keyBoardMap.put((int) '0', "27");
        keyBoardMap.put(0xBD, "2D");
        keyBoardMap.put(0xBB, "2E");
        keyBoardMap.put(0x08, "2A");
        keyBoardMap.put(0x09, "2B");
        keyBoardMap.put((int) 'Q', "14");
        keyBoardMap.put((int) 'W', "1A");
        keyBoardMap.put((int) 'E', "08");
        keyBoardMap.put((int) 'R', "15");
        keyBoardMap.put((int) 'T', "17");
        keyBoardMap.put((int) 'Y', "1C");
        keyBoardMap.put((int) 'U', "18");
        keyBoardMap.put((int) 'I', "0C");
        keyBoardMap.put((int) 'O', "12");
        keyBoardMap.put((int) 'P', "13");
        keyBoardMap.put(0xDB, "2F");
        keyBoardMap.put(0xDD, "30");
        keyBoardMap.put(0x14, "39");
        keyBoardMap.put((int) 'A', "04");
        keyBoardMap.put((int) 'S', "16");
        keyBoardMap.put((int) 'D', "07");
        keyBoardMap.put((int) 'F', "09");
        keyBoardMap.put((int) 'G', "0A");
        keyBoardMap.put((int) 'H', "0B");
        keyBoardMap.put((int) 'J', "0D");
        keyBoardMap.put((int) 'K', "0E");
        keyBoardMap.put((int) 'L', "0F");
        keyBoardMap.put(0xBA, "33");
        keyBoardMap.put(0xDE, "34");
        keyBoardMap.put(0x0D, "28");
        keyBoardMap.put(0x10, "E1");
        keyBoardMap.put((int) 'Z', "1D");
        keyBoardMap.put((int) 'X', "1B");
        keyBoardMap.put((int) 'C', "06");
        keyBoardMap.put((int) 'V', "19");
        keyBoardMap.put((int) 'B', "05");
        keyBoardMap.put((int) 'N', "11");
        keyBoardMap.put((int) 'M', "10");
        keyBoardMap.put(0xBC, "36");
        keyBoardMap.put(0xBE, "37");
        keyBoardMap.put(0xBF, "38");
        // 0x10 was set above, and this put replaces that value, so getKeyBoardHid(0x10) returns
        // "E5". 0x11 and 0x12 are likewise set twice below and end as "E4" and "E6".
        keyBoardMap.put(0x10, "E5");
        keyBoardMap.put(0x11, "E0");
        keyBoardMap.put(0x12, "E2");
        keyBoardMap.put(0x20, "2C");
        keyBoardMap.put(0x12, "E6");
        keyBoardMap.put(0x11, "E4");
        keyBoardMap.put(0x2D, "49");
        keyBoardMap.put(0x2E, "4C");
        keyBoardMap.put(0x25, "50");
        keyBoardMap.put(0x24, "4A");
        keyBoardMap.put(0x23, "4D");
        keyBoardMap.put(0x26, "52");
        keyBoardMap.put(0x28, "51");
        keyBoardMap.put(0x21, "4B");
        keyBoardMap.put(0x22, "4E");
        keyBoardMap.put(0x27, "4F");
        keyBoardMap.put(0x90, "53");
        keyBoardMap.put(0x67, "5F");
        keyBoardMap.put(0x64, "5C");
        keyBoardMap.put(0x61, "59");
        keyBoardMap.put(0x6F, "54");
        keyBoardMap.put(0x68, "60");
        keyBoardMap.put(0x65, "5D");
        keyBoardMap.put(0x62, "5A");
        keyBoardMap.put(0x60, "62");
        keyBoardMap.put(0x6A, "55");
        keyBoardMap.put(0x69, "61");
        keyBoardMap.put(0x66, "5E");
        keyBoardMap.put(0x63, "5B");
        keyBoardMap.put(0x6E, "63");
        keyBoardMap.put(0x6D, "56");
        keyBoardMap.put(0x6B, "57");
        keyBoardMap.put(0x6C, "58");
        keyBoardMap.put(0x1B, "29");
        keyBoardMap.put(0x70, "3A");
        keyBoardMap.put(0x71, "3B");
        keyBoardMap.put(0x72, "3C");
        keyBoardMap.put(0x73, "3D");
        keyBoardMap.put(0x74, "3E");
        keyBoardMap.put(0x75, "3F");
        keyBoardMap.put(0x76, "40");
        keyBoardMap.put(0x77, "41");
        keyBoardMap.put(0x78, "42");
        keyBoardMap.put(0x79, "43");
        keyBoardMap.put(0x7A, "44");
        keyBoardMap.put(0x7B, "45"); //f12

        keyBoardMap.put(0x2C, "46");
        keyBoardMap.put(0x91, "47");
        keyBoardMap.put(0x13, "48");

        keyBoardMap.put(0x5B, "E3");
        keyBoardMap.put(0x5C, "E7");
        keyBoardMap.put(0xDC, "31");
    }

    /**
     * Created by the first getInstance call; releaseInstance only drops the reference, so the next
     * getInstance rebuilds the whole table.
     */
    private static KeyBoardHid sInst = null;

    public static KeyBoardHid getInstance()
    {
        if (sInst==null)
            sInst = new KeyBoardHid();
        return sInst;

    }

    public static void releaseInstance()
    {
        if (sInst!=null)
        {
            sInst = null;
        }
    }

    /**
     * Returns the stored string for a known code, or an empty string instead of null when the code
     * is absent.
     */
    public String  getKeyBoardHid(int keyCode)
    {
        if(keyBoardMap.containsKey(keyCode))
        {
            return keyBoardMap.get(keyCode);
        }
        return "";
    }

}
