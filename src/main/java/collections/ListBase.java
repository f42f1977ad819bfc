/*
 * Empty subclass of ce.c_2 that CollectionUtilsKt extends; it adds no members.
 */
package collections;

public class ListBase extends ce.c_2 {
}
