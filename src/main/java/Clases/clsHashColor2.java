/*
 * Holds one record with a frame number, an id, a hex hash, red, blue and green values and an
 * optional Data string, plus the helpers that read, write and compare lists of such records.
 * Readers take lines shaped IDFrame,ID,Hash,Red,Blue,Green; from a file or a text block and return
 * them sorted by IDFrame, and ListToCSV and SaveListToCSV write that same layout back. Pairs are
 * scored by differing hash bits, by per-channel colour distance, or by differing characters of
 * Data.
 */
package Clases;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class clsHashColor2 {
    public int IDFrame;
    public int ID;
    public String Hash;
    public int Red;
    public int Blue;
    public int Green;
    public String Data;
    /**
     * Similarity(h1, h2) compares this 64-bit value; the constructors and list readers leave it at
     * 0, so it must be assigned before that comparison means anything.
     */
    public long UHash;
    /**
     * Each numeric field goes through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException, which the list readers rethrow as IOException.
     */
    public clsHashColor2(String _IDFrame, String _ID, String _Hash, String _Red, String _Blue, String _Green, String _Data)
    {
            IDFrame = Integer.parseInt(_IDFrame);
            ID = Integer.parseInt(_ID);
            Hash = _Hash;
            Red = Integer.parseInt(_Red);
            Blue = Integer.parseInt(_Blue);
            Green = Integer.parseInt(_Green);
            Data = _Data;
    }
    public clsHashColor2(int _IDFrame, int _ID, String _Hash, int _Red, int _Blue, int _Green, String _Data)
    {
            IDFrame =_IDFrame;
            ID = _ID;
            Hash = _Hash;
            Red = _Red;
            Blue = _Blue;
            Green = _Green;
            Data = _Data;
    }
    public static List<clsHashColor2> get_ListFromFile(String FileName) throws IOException
    {
        List<clsHashColor2> resp = new ArrayList<>();
        try{                     
            List<String> lineas = clsUtilidades.ReadAllLines(FileName);
            for (String linea : lineas)
            {
                // A blank or short line yields fewer than six values and fails the whole read; the
                // trailing ';' is stripped from the last value and Data is left empty.
                String[] valores = linea.split(",");
                clsHashColor2 r = new clsHashColor2(valores[0], valores[1], valores[2], valores[3], valores[4], valores[5].replace(";", ""), "");
                resp.add(r);
            }
            // Sorting an ordered stream is stable, so rows sharing an IDFrame keep their input
            // order.
            resp = resp.stream().sorted((e1, e2) -> Integer.compare(e1.getIDFrame(), e2.getIDFrame())).collect(Collectors.toList());
        }catch (Exception ex)
        {
            System.out.println("Error recuperando la lista de datos: " + FileName + ": " + ex.getMessage());
            // Every failure, whether parsing or reading, is rethrown as IOException with the
            // original as cause, so no partial list is returned.
            throw new IOException("Error recuperando la lista de datos: " + FileName, ex);
        }
        return resp;                
    }
    public static  List<clsHashColor2> get_ListFromText(String texto) throws IOException
    {    
        List<clsHashColor2> resp = new ArrayList<>();        
        try{                                     
            // Unlike the file reader, blank lines are skipped and carriage returns are removed, so
            // text with CRLF line endings parses the same.
            String[] lineas = texto.split("\n");
            for (String valor:lineas)
            {   
                if (!valor.isEmpty()){
                    String linea = valor.replace("\r", "");
                    if (!linea.isEmpty()){
                        String[] valores = linea.split(",");
                        clsHashColor2 r = new clsHashColor2(valores[0], valores[1], valores[2], valores[3], valores[4], valores[5].replace(";", ""), "");
                        resp.add(r);
                    }
                }
            }
            resp = resp.stream().sorted((e1, e2) -> Integer.compare(e1.getIDFrame(), e2.getIDFrame())).collect(Collectors.toList());
        }catch (Exception ex)
        {
            System.out.println("Error recuperando la lista de datos: " + ex.getMessage());
            throw new IOException("Error recuperando la lista de datos", ex);
        }
        return resp;                        
    }
    public static String ListToCSV(List<clsHashColor2> lst) 
    {    
        StringBuilder sB = new StringBuilder();        
        lst.stream().forEach(huella -> {            
            try 
            {                
                // Data and UHash are not written; the column order Red, Blue, Green matches what
                // the readers expect.
                sB.append(huella.IDFrame + "," + huella.ID + "," + huella.Hash + "," + huella.Red + "," + huella.Blue + "," + huella.Green + ";\n");
            } 
            catch (Exception e) 
            {
                // A null element throws on field access and is skipped with a console message, so
                // the export continues.
                if (huella == null)
                {
                    System.out.println("Huella Null" + e.getMessage());
                }
                else
                {
                    System.out.println("Error " + huella.IDFrame + "," + huella.ID + " : " + e.getMessage());
                }
                
            }            
        });                
        return sB.toString();
    }
    public static void SaveListToCSV(String Archivo, List<clsHashColor2> lst) throws IOException
    {
        String Texto = ListToCSV(lst);
        // Passing false overwrites an existing file instead of appending to it.
        FileWriter ws = new FileWriter (Archivo,false);
        PrintWriter pr = new PrintWriter(ws);
        pr.print(Texto);
        pr.close();
    }
    public static double Similarity(clsHashColor2 h1, clsHashColor2 h2)
    {            
        return Similarity(h1.UHash, h2.UHash);            
    }
    public static double Similarity(Long hash1, Long hash2) 
    {   
        // Counts the differing bits of the two 64-bit values and scales the result to a
        // percentage, so 3 differing bits give (64-3)*100/64 = 95.3125; a null argument fails on
        // unboxing.
        double resp = (64 - Long.bitCount(hash1 ^ hash2)) * 100.0 / 64.0;
        return resp;
    }
    public static double SimilarityColor(clsHashColor2 h1, clsHashColor2 h2)
    {     
        //REd + Blue + Green       
        int DistanciaC = clsHashColor2.DistanciaColor(h1, h2);        
        // The largest distance is 3*255 = 765, so channel differences of 10, 20 and 30 give
        // (765-60)*100/765 ≈ 92.16; values outside 0 to 255 can push the score below zero.
        double resp = (3*255 - DistanciaC) * 100.0 / (3*255.0);
        return resp;
    }
    public static int DistanciaHuellasFP(clsHashColor2 h1, clsHashColor2 h2)
    {            
        String s1 = h1.Data;
        String s2 = h2.Data;
        int counter = 0;
        // The loop runs over the length of s1 only, so a shorter s2 throws
        // StringIndexOutOfBoundsException and any extra characters of s2 are ignored; the readers
        // leave Data empty, which gives 0.
        for (int k = 0; k < s1.length(); k++) {
            if (s1.charAt(k) != s2.charAt(k)) {
                counter++;
            }
        }
        return counter;            
    }
    public static int DistanciaHuellas(clsHashColor2 h1, clsHashColor2 h2)
    {            
        // Both hashes are expanded to 64-character bit strings, so for hashes of up to 16 hex
        // digits the count runs from 0 to 64.
        String s1 = HexToBinary(h1.Hash);
        String s2 = HexToBinary(h2.Hash);
        int counter = 0;
        for (int k = 0; k < s1.length(); k++) {
            if (s1.charAt(k) != s2.charAt(k)) {
                counter++;
            }
        }
        return counter;
    }
    
    public static int DistanciaColor(clsHashColor2 h1, clsHashColor2 h2)
    {                
        int red = Math.abs(h1.Red - h2.Red);
        int blue = Math.abs(h1.Blue - h2.Blue);
        int green = Math.abs(h1.Green - h2.Green);
        return red + blue + green;
    }
    
    public static int Distancia(String s1, String s2) {

        int counter = 0;

        // This is the same position-by-position count with the same length rule: s2 must be at
        // least as long as s1.
        for (int k = 0; k < s1.length(); k++) {
            if (s1.charAt(k) != s2.charAt(k)) {
                counter++;
            }
        }

        return counter;
    }
    public static String BinaryToHex(String s)
    {
        BigInteger i = new BigInteger(s, 2);    // BigInteger can handle large numbers
        // Leading zeros are not kept, so 00001111 becomes f.
        return i.toString(16);
    }
    public static String HexToBinary(String s)
    {
        String resp =  new BigInteger(s, 16).toString(2);
        // Pads on the left to 64 digits, so hex f becomes 60 zeros followed by 1111; a value wider
        // than 64 bits gives a negative count and is returned unpadded.
        int pads = 64 - resp.length();
        if (pads == 0){
            return resp;
        }
        String zeros ="";
        for(int x = 0; x < pads; x++){
            zeros += "0";
        }        
        return zeros + resp;        
    }
     /**
      * Both list readers sort on this key.
      */
     public int getIDFrame() {
         return IDFrame;
     }
 
     public void setIDFrame(int IDFrame) {
         this.IDFrame = IDFrame;
     }
 
     public int getID() {
         return ID;
     }
 
     public void setID(int ID) {
         this.ID = ID;
     }
 
     public String getHash() {
         return Hash;
     }
 
     public void setHash(String Hash) {
         this.Hash = Hash;
     }
 
     public int getRed() {
         return Red;
     }
 
     public void setRed(int Red) {
         this.Red = Red;
     }
 
     public int getBlue() {
         return Blue;
     }
 
     public void setBlue(int Blue) {
         this.Blue = Blue;
     }
 
     public int getGreen() {
         return Green;
     }
 
     public void setGreen(int Green) {
         this.Green = Green;
     }
 
     public String getData() {
         return Data;
     }
 
     public void setData(String Data) {
         this.Data = Data;
     }
}
