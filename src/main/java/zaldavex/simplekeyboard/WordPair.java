/*
 * Plain holder for two strings, shown by WordAdapter as a word and its meaning.
 */
package zaldavex.simplekeyboard;

public class WordPair {
    String primary;
    String secondary;
}
