/*
 * An empty class that declares no fields, methods or constructors.
 */
package Clases;

public class clsParametros {
    
}
