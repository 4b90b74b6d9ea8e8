/*
 * Static tables of Android view ids, five per int array, one array per keyboard key group or
 * number panel row, read by index. The arrays are package-visible and not final, so any class in
 * the package can read or replace entries.
 */
package zaldavex.simplekeyboard;

public class ButtonIdTable {
    /**
     * This array and the key arrays below share one slot order, judging by their id names: 0 a
     * double button, 1 the plain button, 2 a big button, 3 a second double button, 4 a second big
     * button. One index therefore picks the same kind of button in every key array.
     */
    static int[] btnAIds = new int[] {R.id.keyboardDoubleBtnA, R.id.btnA, R.id.keyboardBigBtnA, R.id.keyboardDoubleBtnB, R.id.keyboardBigBtnB};
    static int[] btnBIds = new int[] {R.id.keyboardDoubleBtnC, R.id.btnB, R.id.keyboardBigBtnC, R.id.keyboardDoubleBtnD, R.id.keyboardBigBtnD};
    static int[] btnCIds= new int[] {R.id.keyboardDoubleBtnE, R.id.btnC, R.id.keyboardBigBtnE, R.id.keyboardDoubleBtnF, R.id.keyboardBigBtnF};
    /**
     * Number panel arrays list buttons 1 to 5 in order, so index i holds button i+1 in both the
     * down and up panels.
     */
    static int[] numberPanelDownIds = new int[] {R.id.numbrPanelDownBtn1, R.id.numbrPanelDownBtn2, R.id.numbrPanelDownBtn3, R.id.numbrPanelDownBtn4, R.id.numbrPanelDownBtn5};
    static int[] numberPanelUpIds = new int[] {R.id.numbrPanelUpBtn1, R.id.numbrPanelUpBtn2, R.id.numbrPanelUpBtn3, R.id.numbrPanelUpBtn4, R.id.numbrPanelUpBtn5};
    static int[] key9Ids = new int[] {R.id.keyboardDoubleBtnA9, R.id.keyBtnA9, R.id.keyboardBigBtn9A, R.id.keyboardDoubleBtn9b, R.id.keyboardBigBtn9B};
    static int[] key8Ids= new int[] {R.id.keyboardDoubleBtnA8, R.id.keyBtnA8, R.id.keyboardBigBtn8A, R.id.keyboardDoubleBtn8b, R.id.keyboardBigBtn8B};
    static int[] key7Ids = new int[] {R.id.keyboardDoubleBtnA7, R.id.keyBtnA7, R.id.keyboardBigBtn7A, R.id.keyboardDoubleBtn7b, R.id.keyboardBigBtn7B};
    static int[] key6Ids = new int[] {R.id.keyboardDoubleBtnA6, R.id.keyBtnA6, R.id.keyboardBigBtn6A, R.id.keyboardDoubleBtn6b, R.id.keyboardBigBtn6B};
    static int[] key5Ids= new int[] {R.id.keyboardDoubleBtnA5, R.id.keyBtnA5, R.id.keyboardBigBtn5A, R.id.keyboardDoubleBtn5b, R.id.keyboardBigBtn5B};
    static int[] key4Ids = new int[] {R.id.keyboardDoubleBtnA4, R.id.keyBtnA4, R.id.keyboardBigBtn4A, R.id.keyboardDoubleBtn4b, R.id.keyboardBigBtn4B};
    static int[] key3Ids = new int[] {R.id.keyboardDoubleBtnA3, R.id.keyBtnA3, R.id.keyboardBigBtn3A, R.id.keyboardDoubleBtn3b, R.id.keyboardBigBtn3B};
    static int[] key2Ids = new int[] {R.id.keyboardDoubleBtnA2, R.id.keyBtnA2, R.id.keyboardBigBtn2A, R.id.keyboardDoubleBtn2b, R.id.keyboardBigBtn2B};
}
