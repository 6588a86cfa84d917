/*
 * Groups the settings for one matching run: file and directory paths, a process type, a record id
 * and a version list.
 */
package Clases;

import java.util.List;

public class clsParamMatcherJava {

    public String ArchivoHuellas;
    public String DirectorioHuellasVersiones;
    public String ArchivoDestinoMonitoreo;
    public int TipoProceso;
    public String IDRegistro;

    public List<Integer> lista_versiones;
}
