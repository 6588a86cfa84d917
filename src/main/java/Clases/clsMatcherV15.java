/*
 * Matches a version's fingerprints (lstV) against a programming's fingerprints (lstP) by brute
 * force, quadrant by quadrant, to find where the version airs. Call the constructor first, then
 * SetHuellasProgramacion and SetHuellasVersion, then get_Monitoreo. SetHuellasVersion sets
 * Duracion and the sample frames. For each sample frame, the first pass compares one version frame
 * against every programming frame in quadrant 0 and keeps the best start frames. It then scores
 * whole aligned runs and drops overlapping hits. Each surviving candidate is rechecked in the
 * quadrants of lstCuadrantes, grouped by alignment, summarised, deduplicated and stored in the
 * public Analisis* fields and lstMonitoreo.
 */
package Clases;

import java.math.BigInteger;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class clsMatcherV15 {

    //FUERZA BRUTA, COMPARA LA HUELLA MUESTRA DE LA VERSIÓN CONTRA TODAS LAS HUELLAS DE LA PROGRAMACIÓN PARA ENCONTRAR LOS MEJORES CANDIDATOS

    public List<clsMonitoreo> AnalisisInicial;
    /**
     * AnalisisInicial holds every raw row of the last get_Monitoreo call; AnalisisMedio holds the
     * per (FrameVI, IDFrame) summaries, sorted by average similarity from highest to lowest.
     */
    public List<clsItemI> AnalisisMedio;
    /**
     * One row per alignment (IDentificador), kept before get_SimplificadoFromDuplicados removes
     * neighbours.
     */
    public List<clsMonitoreo> AnalisisFinal;

    /**
     * The deduplicated result of the last get_Monitoreo call, the same list it returns.
     */
    public List<clsMonitoreo> lstMonitoreo;
    /**
     * Programming fingerprints from SetHuellasProgramacion; it must be set before any call to
     * VeredictoDeUnFramePropuesto, which reads it without a null check.
     */
    List<clsHashColor2> lstP;
    List<clsHashColor2> lstV;
    BigInteger IDRegistro;
    int IDVersion = 0;
    int Duracion = 0;
    /**
     * Quadrants used to recheck each first-pass candidate; the constructor fills it with 2, 3, 4,
     * 6 and 7.
     */
    List<Integer> lstCuadrantes = new ArrayList<Integer>();
    /**
     * These defaults are always overwritten by the constructor.
     */
    double SimilitudI = 80.0;
    double SimilitudG = 80.0;
    double SimilitudP = 75.0;
    /**
     * Version frame indexes used as samples in the first pass; only SetHuellasVersion assigns this
     * list, so get_Monitoreo depends on that call.
     */
    List<Integer> lstFramesIniciales;
    /**
     * Recording loaded once in the constructor; get_Monitoreo uses it only for the placeholder row
     * it adds when nothing matches.
     */
    clsGrabacion g;
    /**
     * Quadrant used for the first, full comparison pass.
     */
    int CuadranteBase = 0;

    /**
     * The recording lookup takes the registry ID as a decimal string; the three thresholds gate
     * the first pass, the group pass and the per-quadrant recheck.
     */
    public clsMatcherV15(BigInteger _IDRegistro, double _SimilitudI, double _SimilitudG, double _SimilitudP) {
//        DEFINIR SIMILITUD REQUERIDA EN LA FASE I (INICIAL) PARA CONTINUAR CON LOS AVANCES DE FASE G  (GRUPO)
//        DEFINIR SIMILITUD REQUERIDA EN LA FASE P (PUNTUAL)
        IDRegistro = _IDRegistro;
        SimilitudI = _SimilitudI;
        SimilitudG = _SimilitudG;
        SimilitudP = _SimilitudP;
        lstCuadrantes = new ArrayList<Integer>();
        lstCuadrantes.add(2);
        lstCuadrantes.add(3);
        lstCuadrantes.add(4);
        lstCuadrantes.add(6);
        lstCuadrantes.add(7);
        g = clsGrabacion.GetFromIDRegistro(IDRegistro.toString());
    }

    public void SetHuellasProgramacion(List<clsHashColor2> _lstP) {
        lstP = _lstP;
    }

    /**
     * Derives the version length in seconds and picks the sample frames from it; this must run
     * before get_Monitoreo.
     */
    public void SetHuellasVersion(int _IDVersion, List<clsHashColor2> _lstV) {
        IDVersion = _IDVersion;
        lstV = _lstV;
//ASIGNACIÓN DE DURACIÓN
        long NumeroCuadrantes = lstV.stream().map(clsHashColor2::getID).distinct().count();
        if (lstV.isEmpty()) {
            Duracion = 30;
        } else {
            // The division of the list size by the quadrant count is integer division on longs,
            // and the result is then divided by 29.97 frames per second and rounded up; 5400
            // entries over 6 quadrants gives 900, 900 / 29.97 = 30.03, so Duracion is 31. The
            // empty branch above keeps this away from a zero quadrant count.
            Duracion = (int) Math.ceil((lstV.size() / NumeroCuadrantes) / 29.97);
        }

        // Longer versions sample later frames; a 31 second version uses 30, 45 and 60, while one
        // under 5 seconds uses 5, 15 and 60.
        if (Duracion >= 15) {
            lstFramesIniciales = new ArrayList<Integer>();
            lstFramesIniciales.add(30);
            lstFramesIniciales.add(45);
            lstFramesIniciales.add(60);
        }

        if (Duracion >= 5 & Duracion < 15) {
            lstFramesIniciales = new ArrayList<Integer>();
            lstFramesIniciales.add(15);
            lstFramesIniciales.add(25);
            lstFramesIniciales.add(35);
        }
        if (Duracion < 5) {
            lstFramesIniciales = new ArrayList<Integer>();
            lstFramesIniciales.add(5);
            lstFramesIniciales.add(15);
            lstFramesIniciales.add(60);
        }
    }

    /**
     * Returns an empty list when the version has no fingerprints, and otherwise returns at least
     * one row, because a placeholder is added when no candidate is found.
     */
    public List<clsMonitoreo> get_Monitoreo() {
        List<clsMonitoreo> candidatos;
        List<clsMonitoreo> resp = new ArrayList<clsMonitoreo>();
        if (lstV.isEmpty()) {
            return resp;
        }
        for (int FrameI : lstFramesIniciales) {
            candidatos = ProcesarMonitoreoTotal(CuadranteBase, SimilitudI, SimilitudG, IDRegistro, IDVersion, FrameI);
            for (clsMonitoreo candidato : candidatos) {
                // IDentificador is the programming frame where version frame 0 would line up, so
                // hits from different sample frames that agree on the alignment share it; IDFrame
                // 1045 found from FrameI 45 gives 1000.
                candidato.IDentificador = candidato.IDFrame - FrameI;
                candidato.FrameVI = FrameI;
                candidato.Duracion = Duracion;
                resp.add(candidato);
                // Each candidate's programming frame is re-scored in every recheck quadrant,
                // adding up to five more rows that share its FrameVI and IDFrame.
                for (int Cuadrante : lstCuadrantes) {
                    List<clsMonitoreo> tmp = ProcesarMonitoreoParcial(Cuadrante, SimilitudP, IDRegistro, IDVersion, FrameI, candidato);
                    for (clsMonitoreo r : tmp) {
                        resp.add(r);
                    }
                }
            }
        }

        // The placeholder row has Cuadrante -1, zero similarity and colour values, and the
        // recording's start time. Its empty AnalisisSegundos later yields a Similitud2 of 0.
        if (resp.size() == 0) {
            clsMonitoreo monitoreo = new clsMonitoreo();
            monitoreo.AnalisisSegundos = "";
            monitoreo.Duracion = Duracion;
            monitoreo.Cuadrante = -1;
            monitoreo.IDRegistro = IDRegistro;
            monitoreo.IDVersion = IDVersion;
            monitoreo.Similitud = 0;
            monitoreo.Red = 0;
            monitoreo.Blue = 0;
            monitoreo.Green = 0;
            monitoreo.IDCanal = g.Canal;
            monitoreo.IDPais = g.IDPais;
            monitoreo.setFechaHoraJava(g.HoraInicio);
            resp.add(monitoreo);
        }

        AnalisisInicial = resp;

        List<clsItemI> resumen = new ArrayList<clsItemI>();

        // The distinct sample frames and programming frames define the groups summarised below.
        List<Integer> lstFrameVI = resp.stream().mapToInt(clsMonitoreo::getFrameVI).distinct().boxed().collect(Collectors.toList());
        List<Integer> lstIDs = resp.stream().mapToInt(clsMonitoreo::getIDFrame).distinct().boxed().collect(Collectors.toList());

        for (Integer frame_iv : lstFrameVI) {
            for (Integer IDFrame : lstIDs) {
                // For one candidate, a group is its base row plus its quadrant rechecks; empty
                // combinations are skipped, so average().getAsDouble() below always has data.
                List<clsMonitoreo> grupo = resp.stream().filter(o -> o.FrameVI == frame_iv & o.IDFrame == IDFrame).collect(Collectors.toList());
                if (grupo.size() > 0) {
                    clsItemI r = new clsItemI();
                    r.Item1 = IDFrame;
                    // Item2 counts the rows in the group above a fixed 75, regardless of
                    // SimilitudP; with five recheck quadrants it ranges from 0 to 6.
                    r.Item2 = (int) grupo.stream().filter(o -> o.Similitud > 75).count();
                    r.Item3 = grupo.stream().mapToDouble(clsMonitoreo::getSimilitud).average().getAsDouble();
                    r.Item4 = grupo.stream().mapToDouble(clsMonitoreo::getRed).average().getAsDouble();
                    r.Item5 = grupo.stream().mapToDouble(clsMonitoreo::getBlue).average().getAsDouble();
                    r.Item6 = grupo.stream().mapToDouble(clsMonitoreo::getGreen).average().getAsDouble();
                    r.Item7 = grupo.get(0).IDentificador;
                    resumen.add(r);
                }
            }
        }

        // Sorted with e2 before e1, so the highest average similarity comes first.
        AnalisisMedio = resumen.stream().sorted((e1, e2) -> Double.compare(e2.getItem3(), e1.getItem3())).collect(Collectors.toList());
        // Each distinct alignment yields at most one final row.
        List<Integer> FramesEncontrados = resumen.stream().mapToInt(clsItemI::getItem7).distinct().boxed().collect(Collectors.toList());
        List<clsMonitoreo> lstMonitoreoFinal = new ArrayList<clsMonitoreo>();
        for (Integer ID : FramesEncontrados) {
            // The summary with the highest average similarity is chosen among all summaries that
            // share this alignment.
            List<clsItemI> tmp = resumen.stream().filter(o -> o.Item7 == ID).sorted((e1, e2) -> Double.compare(e2.getItem3(), e1.getItem3())).collect(Collectors.toList());
            if (tmp.size() == 0) {
                continue;
            }
            var dato = tmp.get(0);

            // Time, channel and frame fields are copied from the first raw row with this
            // alignment, in resp order, while the scores come from the chosen summary.
            List<clsMonitoreo> tmpM = resp.stream().filter(o -> o.IDentificador == dato.Item7).collect(Collectors.toList());
            if (tmpM.size() == 0) {
                continue;
            }
            var monitoreo_base = tmpM.get(0);

            var monitoreo = new clsMonitoreo();
            monitoreo.AnalisisSegundos = monitoreo_base.AnalisisSegundos;
            monitoreo.Duracion = monitoreo_base.Duracion;
            monitoreo.setFechaHoraJava(monitoreo_base.FechaHoraJava);
            monitoreo.FrameVI = monitoreo_base.FrameVI;
            monitoreo.IDCanal = monitoreo_base.IDCanal;
            monitoreo.IDentificador = monitoreo_base.IDentificador;
            monitoreo.IDFrame = monitoreo_base.IDFrame;
            monitoreo.IDPais = monitoreo_base.IDPais;
            monitoreo.IDRegistro = monitoreo_base.IDRegistro;
            monitoreo.IDVersion = monitoreo_base.IDVersion;
            // Cuadrante here holds the count of rows above 75 from Item2, not a quadrant number;
            // the filter on Cuadrante > 4 below relies on this.
            monitoreo.Cuadrante = dato.Item2;
            monitoreo.IDRegistro = IDRegistro;
            monitoreo.IDVersion = IDVersion;
            monitoreo.Similitud = dato.Item3;
            monitoreo.Red = dato.Item4;
            monitoreo.Blue = dato.Item5;
            monitoreo.Green = dato.Item6;
            lstMonitoreoFinal.add(monitoreo);
        }

        // The copy is taken before deduplication, because get_SimplificadoFromDuplicados removes
        // entries from lstMonitoreoFinal in place.
        AnalisisFinal = new ArrayList<clsMonitoreo>();
        for (var r : lstMonitoreoFinal) {
            AnalisisFinal.add(r);
        }

        lstMonitoreoFinal = get_SimplificadoFromDuplicados(lstMonitoreoFinal);

        for (var r : lstMonitoreoFinal) {
            // AnalisisSegundos has the form "second:score;". Java's split drops trailing empty
            // strings, so "0:85;1:60;" gives two entries; an empty string gives one empty entry,
            // which counts as analysed but is skipped below.
            String[] analisis = r.AnalisisSegundos.split(";");
            int segundos_analizados = analisis.length;
            int segundos_ok = 0;
            for (String a : analisis) {
                if (a.length() == 0) {
                    continue;
                }
                String[] detalle = a.split(":");
                double p = Double.parseDouble(detalle[1]);
                if (p > SimilitudG) {
                    segundos_ok++;
                }
            }
            // Similitud2 is the percentage of analysed seconds whose score is above SimilitudG;
            // with a threshold of 80, "0:85;1:60;" gives 50.0.
            r.Similitud2 = (segundos_ok * 100.0) / segundos_analizados;
            // The value is rounded to two decimals through text; Locale.ROOT keeps a dot as the
            // decimal separator so parseDouble accepts it, and 66.666 becomes 66.67.
            r.Similitud2 = Double.parseDouble(String.format(Locale.ROOT, "%.2f", r.Similitud2));
        }

        lstMonitoreo = lstMonitoreoFinal;

        // Selects alignments where at least five rows scored above 75 and prints them to standard
        // output; the returned list is not filtered by this.
        List<clsMonitoreo> real = lstMonitoreo.stream().filter(p1 -> p1.Cuadrante > 4).collect(Collectors.toList());

        for (var r : real) {
            System.out.println(r.IDVersion + " , " + r.IDFrame + " , " + r.FechaHoraJava + " , " + r.Cuadrante + " , " + r.Similitud);
        }

        return lstMonitoreoFinal;
    }

    /**
     * Runs the first pass for a single sample frame in one quadrant and stamps the version ID and
     * duration on every hit.
     */
    List<clsMonitoreo> ProcesarMonitoreoTotal(int Cuadrante, double SimilitudI, double SimilitudG, BigInteger IDRegistro, int IDVersion, int FrameInicialV) {
        List<clsHashColor2> lstTmpP;
        List<clsHashColor2> lstTmpV;

        if (lstP == null) {
            List<clsMonitoreo> resp = get_MonitoreoInterno(lstP, lstV, Cuadrante, FrameInicialV, SimilitudI, SimilitudG, IDRegistro);
            for (clsMonitoreo r : resp) {
                r.IDVersion = IDVersion;
                r.Duracion = Duracion;
            }
            return resp;
        }

        // Both lists are reduced to the quadrant and ordered by IDFrame, so list positions follow
        // frame order for the index arithmetic downstream.
        lstTmpP = lstP.stream().filter(o -> o.ID == Cuadrante).sorted((e1, e2) -> Integer.compare(e1.getIDFrame(), e2.getIDFrame())).collect(Collectors.toList());
        lstTmpV = lstV.stream().filter(o -> o.ID == Cuadrante).sorted((e1, e2) -> Integer.compare(e1.getIDFrame(), e2.getIDFrame())).collect(Collectors.toList());
        // A quadrant missing from either side yields no hits rather than indexing into an empty
        // list.
        if (lstTmpP.isEmpty() | lstTmpV.isEmpty()) {
            return new ArrayList<clsMonitoreo>();
        }

        List<clsMonitoreo> resp = get_MonitoreoInterno(lstTmpP, lstTmpV, Cuadrante, FrameInicialV, SimilitudI, SimilitudG, IDRegistro);
        for (clsMonitoreo r : resp) {
            r.IDVersion = IDVersion;
            r.Duracion = Duracion;
        }
        return resp;
    }

    static List<clsMonitoreo> get_MonitoreoInterno(List<clsHashColor2> HuellasP, List<clsHashColor2> HuellasV, int Cuadrante, int FrameInicialVersion, double SimilitudI, double SimilitudG, BigInteger IDRegistro) {
        return get_MonitoreoByCuadrante_U_Filtrado(HuellasP, HuellasV, FrameInicialVersion, SimilitudI, SimilitudG, Cuadrante, IDRegistro);
    }

    /**
     * Keeps only hits whose average fingerprint similarity is strictly above SimilitudG, merges
     * hits closer than the quadrant's version length plus 30 frames, then converts frame numbers
     * to times at 30 frames per second.
     */
    static List<clsMonitoreo> get_MonitoreoByCuadrante_U_Filtrado(List<clsHashColor2> HuellasP, List<clsHashColor2> HuellasV, int FrameInicialV, double SimilitudI, double SimilitudG, int Cuadrante, BigInteger IDRegistro) {
        List<clsMonitoreo> resp;
        resp = get_MonitoreoByCuadrante_U(HuellasP, HuellasV, FrameInicialV, SimilitudI, SimilitudG, Cuadrante).stream().filter(o -> o.Similitud > SimilitudG).collect(Collectors.toList());
        int FramesDuracion = HuellasV.size();
        resp = get_Simplificado(resp, FramesDuracion);
        if (IDRegistro.compareTo(BigInteger.ZERO) == 0) {
            for (clsMonitoreo r : resp) {
                LocalDate fecha_hoy = LocalDate.now();
                // A zero registry ID places hits on today's date, at the second of day given by
                // IDFrame / 30 in integer division; frame 4530 becomes 00:02:31. ofSecondOfDay
                // only accepts values below 86400.
                LocalTime hora_hoy = LocalTime.ofSecondOfDay(r.IDFrame / 30);
                r.setFechaHoraJava(LocalDateTime.of(fecha_hoy, hora_hoy));
            }
        } else {
            // Otherwise each hit's time is the recording's start plus whole seconds, and the
            // recording's channel and country are copied onto it.
            clsGrabacion g = clsGrabacion.GetFromIDRegistro(IDRegistro.toString());
            for (clsMonitoreo r : resp) {
                Duration t = Duration.ofSeconds(r.IDFrame / 30);
                r.setFechaHoraJava(g.HoraInicio.plusSeconds(t.getSeconds()));
                r.IDCanal = g.Canal;
                r.IDPais = g.IDPais;
                r.IDRegistro = IDRegistro;
            }
        }
        return resp;
    }

    /**
     * Chains three steps: score every programming frame against one version frame, narrow the
     * scores to the strongest start frames, then score the full aligned run from each of those
     * starts.
     */
    static List<clsMonitoreo> get_MonitoreoByCuadrante_U(List<clsHashColor2> HuellasP, List<clsHashColor2> HuellasV, int FrameInicialV, double SimilitudI, double SimilitudG, int Cuadrante) {
        List<clsTuple2> CandidatosAmpliado;
        List<clsTuple2> CandidatosArriba;
        List<clsMonitoreo> resp = new ArrayList<clsMonitoreo>();
        CandidatosAmpliado = get_Candidates_Ampliado(HuellasP, HuellasV, FrameInicialV);
        CandidatosArriba = get_CandidatosArriba(CandidatosAmpliado, SimilitudI);
        List<Integer> lstFramesIniciales;
        lstFramesIniciales = CandidatosArriba.stream().mapToInt(clsTuple2::getItem1).boxed().collect(Collectors.toList());
        List<clsTuple3> ResumenDeTodos = get_ResultadosPromediosPorIDFrameInicio(lstFramesIniciales, SimilitudG, HuellasP, HuellasV, FrameInicialV);
        for (var gEval : ResumenDeTodos) {
            // A null means the group evaluation failed for that start frame, and the frame is
            // dropped.
            if (gEval == null) {
                continue;
            }

            var r = new clsMonitoreo();
            r.IDFrame = gEval.Item1;
            r.Similitud = gEval.Item2;
            r.AnalisisSegundos = gEval.Item7;
            r.Red = gEval.Item3;
            r.Blue = gEval.Item4;
            r.Green = gEval.Item5;
            r.Cuadrante = Cuadrante;
            resp.add(r);
        }
        return resp;
    }

    /**
     * Keeps the input order, including the nulls produced by failed evaluations.
     */
    static List<clsTuple3> get_ResultadosPromediosPorIDFrameInicio(List<Integer> lstIDsIniciales, double Similitud, List<clsHashColor2> lstP, List<clsHashColor2> lstV, int FrameInicialVersion) {
        List<clsTuple3> resp = new ArrayList<clsTuple3>();
        for (Integer IDFrame : lstIDsIniciales) {
            var r = get_GroupEvaluation_U(IDFrame, Similitud, lstP, lstV, FrameInicialVersion);
            resp.add(r);
        }
        return resp;
    }

    /**
     * Scores one alignment: version frames from FrameInicialVersion onward are paired with
     * programming frames from position IDFrameInicial - 1 onward. It returns the averages of hash
     * and colour similarity and a per-second text. Any exception, including an empty comparison
     * list, returns null.
     */
    public static clsTuple3 get_GroupEvaluation_U(int IDFrameInicial, double Similitud, List<clsHashColor2> lstP, List<clsHashColor2> lstV, int FrameInicialVersion) {
        try {
            String textoSegundos;
            double tmpSH;
            double tmpSR;
            double tmpSB;
            double tmpSG;

            Boolean esValido;
            double Promedio = 0;

            long total_valores_version = lstV.size();
            // Skips the sample offset, then caps the length at the full size minus 30. With 900
            // frames and offset 45 all 855 remaining frames stay, while offset 15 leaves 885 and
            // the cap drops the last 15. Under 30 frames, limit receives a negative size and
            // throws, so the method returns null.
            List<clsHashColor2> lstVCortada = lstV.stream().skip(FrameInicialVersion).limit(total_valores_version - 30).collect(Collectors.toList());

            // An empty result here makes getAsDouble throw below, and that exception becomes the
            // null return.
            var Todos = get_GrupoALL_U(IDFrameInicial, Similitud, lstP, lstP.size(), lstVCortada, lstVCortada.size(), FrameInicialVersion);

            tmpSH = Todos.stream().mapToDouble(clsTuple1::getItem3).average().getAsDouble();
            tmpSR = Todos.stream().mapToDouble(clsTuple1::getItem4).average().getAsDouble();
            tmpSB = Todos.stream().mapToDouble(clsTuple1::getItem5).average().getAsDouble();
            tmpSG = Todos.stream().mapToDouble(clsTuple1::getItem6).average().getAsDouble();

            // Valid only when all four averages clear the threshold.
            esValido = (tmpSH > Similitud) & (tmpSR > Similitud) & (tmpSB > Similitud) & (tmpSG > Similitud);
            //CREACIÓN DEL TEXTO "segundo:promedio;" DE LOS SEGUNDOS ANALIZADOS
            int segundo = 0;
            textoSegundos = "";
            Promedio = 0;
            long cuenta = Todos.size();
            // Each full block of 30 comparisons adds "second:average;", with the hash score
            // average truncated to an int. A tail under 30 is left out, so 75 comparisons give
            // seconds 0 and 1 only.
            for (int x = 1; x <= cuenta; x++) {
                Promedio += Todos.get(x - 1).Item3;
                if ((x % 30) == 0) {
                    textoSegundos = textoSegundos + (segundo) + ":" + ((int) (Promedio / 30)) + ";";
                    segundo++;
                    Promedio = 0;
                }
            }

            var r = new clsTuple3();
            r.Item1 = IDFrameInicial;
            r.Item2 = tmpSH;
            r.Item3 = tmpSR;
            r.Item4 = tmpSB;
            r.Item5 = tmpSG;
            r.Item6 = esValido;
            r.Item7 = textoSegundos;
            return r;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * IDFrameInicial is used as a 1-based position in lstPOriginal, and the lists are paired index
     * by index. Cuenta_HuellasV sets how many pairs are formed.
     */
    static List<clsTuple1> get_GrupoALL_U(int IDFrameInicial, double Similitud, List<clsHashColor2> lstPOriginal, int Cuenta_HuellasP, List<clsHashColor2> lstVCortada, int Cuenta_HuellasV, int FrameInicialVersion) {
        //RETORNA UNA LISTA DE TUPLAS CON LA SIMILITUD DE HUELLA Y DE COLOR RGB DE CADA FRAME COMPARADO
        List<clsTuple1> resp = new ArrayList<clsTuple1>();
        List<clsHashColor2> lstG = new ArrayList<clsHashColor2>();
        double tmpSH = 0;
        double tmpSR = 0;
        double tmpSB = 0;
        double tmpSG = 0;
        Boolean esValido = false;
        var lstV = lstVCortada;
        long cuenta_lista = Cuenta_HuellasV;
        long cuentaPOriginal = Cuenta_HuellasP;
        // If the programming list ends before the version span is covered, the method returns the
        // still empty resp. With 1000 programming frames, a start of 950 and 100 version frames,
        // position 1000 is reached and nothing is scored.
        for (int x = 0; x < cuenta_lista; x++) {
            if ((x + IDFrameInicial - 1) >= cuentaPOriginal) {
                return resp;
            }
            lstG.add(lstPOriginal.get(x + IDFrameInicial - 1));
        }

        cuenta_lista = lstG.size();
        for (int x = 0; x < cuenta_lista; x++) {
            tmpSH = clsHashColor2.Similarity(lstV.get(x), lstG.get(x));
            // Each colour channel is scored as 100 minus the absolute difference as a percentage
            // of 255; red values of 200 and 149 differ by 51, which gives 80.
            tmpSR = 100 - ((Math.abs(lstV.get(x).Red - lstG.get(x).Red) * 100.0) / 255);
            tmpSB = 100 - ((Math.abs(lstV.get(x).Blue - lstG.get(x).Blue) * 100.0) / 255);
            tmpSG = 100 - ((Math.abs(lstV.get(x).Green - lstG.get(x).Green) * 100.0) / 255);

            esValido = (tmpSH > Similitud) & (tmpSR > Similitud) & (tmpSB > Similitud) & (tmpSG > Similitud);
            var r = new clsTuple1();
            r.Item1 = lstG.get(x).IDFrame;
            r.Item2 = lstV.get(x).IDFrame;
            r.Item3 = tmpSH;
            r.Item4 = tmpSR;
            r.Item5 = tmpSB;
            r.Item6 = tmpSG;
            r.Item7 = esValido;
            resp.add(r);
        }
        return resp;
    }

    /**
     * Re-scores a candidate's programming frame in another quadrant with the same sample frame.
     * The rows it returns share FrameVI and IDFrame with the candidate, so get_Monitoreo groups
     * them with it.
     */
    List<clsMonitoreo> ProcesarMonitoreoParcial(int Cuadrante, double SimilitudG, BigInteger IDRegistro, int IDVersion, int FrameInicialV, clsMonitoreo Candidato) {
        List<clsMonitoreo> resp = new ArrayList<clsMonitoreo>();
        List<clsTuple3> Resumen = VeredictoDeUnFramePropuesto(Cuadrante, SimilitudG, Candidato.IDFrame, FrameInicialV);
        for (var gEval : Resumen) {
            if (gEval == null) {
                continue;
            }

            var r = new clsMonitoreo();
            r.IDFrame = gEval.Item1;
            r.Similitud = gEval.Item2;
            r.AnalisisSegundos = gEval.Item7;
            r.Red = gEval.Item3;
            r.Blue = gEval.Item4;
            r.Green = gEval.Item5;
            r.Cuadrante = Cuadrante;
            // The same alignment rule as in get_Monitoreo, so these rows land under the
            // candidate's IDentificador.
            r.IDentificador = gEval.Item1 - FrameInicialV;
            resp.add(r);
        }

        // Times are the recording start plus IDFrame / 30 whole seconds; the recording is looked
        // up again on every call.
        clsGrabacion g = clsGrabacion.GetFromIDRegistro(IDRegistro.toString());
        for (clsMonitoreo r : resp) {
            r.setFechaHoraJava(g.HoraInicio.plusSeconds(r.IDFrame / 30));
            r.IDCanal = g.Canal;
            r.IDPais = g.IDPais;
            r.IDRegistro = IDRegistro;
            r.IDVersion = IDVersion;
            r.FrameVI = FrameInicialV;
            r.Duracion = Duracion;
        }

        return resp;
    }

    //USADO POR EL PROCESO PARCIAL PARA EXTRER LAS COMPARACIONES
    List<clsTuple3> VeredictoDeUnFramePropuesto(int Cuadrante, double SimilitudG, int FramePropuestaP, int FrameInicialV) {
        // The quadrant filter keeps the incoming order of both lists, with no sort by IDFrame. The
        // result always has exactly one element, which may be null.
        List<clsTuple3> resp = new ArrayList<clsTuple3>();
        List<clsHashColor2> HuellasP = lstP.stream().filter(o -> o.ID == Cuadrante).collect(Collectors.toList());
        List<clsHashColor2> HuellasV = lstV.stream().filter(o -> o.ID == Cuadrante).collect(Collectors.toList());
        var tmp = get_GroupEvaluation_U(FramePropuestaP, SimilitudG, HuellasP, HuellasV, FrameInicialV);
        resp.add(tmp);
        return resp;
    }

    //DESCRIPCIÓN: RETORNA LA LISTA CONSTITUIDA POR LOS CANDIDATOS ARRIBA DE LA SIMILITUD EN LA FASE I
    //PARÁMETROS: LISTA AMPLIADA (TODOS LOS CANDIDATOS CON SUS RESULTADOS DE UMBRAL DE CRITERIO DE SIMILITUD), SIMILITUD DE IMÁGENES
    //RETORNO: CANDIDATOS CON SIMILITUD MAYOR A LA ACEPTABLE EN IMAGENES (FASE I)
    static List<clsTuple2> get_CandidatosArriba(List<clsTuple2> CandidatosAmpliado, double SimilitudI) {
        // The cut is strict: a score equal to SimilitudI is excluded.
        List<clsTuple2> CandidatosArriba = CandidatosAmpliado.stream().filter(o -> o.Item3 > SimilitudI).collect(Collectors.toList());
        if (CandidatosArriba.size() <= 2000) {
            return CandidatosArriba;
        }
        double Similitud_Minima_Interna = SimilitudI;
        List<clsTuple2> nCandidatos;
        // Raises the threshold one point at a time until at most 2000 candidates remain, and from
        // the first raise on also requires each colour score above 70. The loop stops past 100 or
        // when a step would leave nothing, and in that case the previous, larger set is kept.
        // Starting at 80, the first retry uses 81.
        while (CandidatosArriba.size() > 2000) {
            Similitud_Minima_Interna++;

            if (Similitud_Minima_Interna > 100) {
                break;
            }
            var similitud_sincambio = Similitud_Minima_Interna;
            nCandidatos = CandidatosAmpliado.stream().filter(o -> o.Item3 > similitud_sincambio & o.Item4 > 70 & o.Item5 > 70 & o.Item6 > 70).collect(Collectors.toList());
            if (nCandidatos.isEmpty()) {
                break;
            }
            CandidatosArriba = nCandidatos;
        }
        return CandidatosArriba;
    }

    //DESCRIPCIÓN: RETORNA TODOS LOS CANDIDATOS CREADOS A PARTIR DE UN FRAME MUESTRA
    //PARÁMETROS: HUELLAS PROGRAMACIÓN, HUELLAS VERSIÓN, FRAME MUESTRA DE LA VERSIÓN
    //RETORNO: LISTA AMPLIADA (TODOS LOS CANDIDATOS CON SUS RESULTADOS DE UMBRAL DE CRITERIO DE SIMILITUD)
    static List<clsTuple2> get_Candidates_Ampliado(List<clsHashColor2> lstP, List<clsHashColor2> lstV, int FrameMuestra) {
        List<clsTuple2> resp = new ArrayList<clsTuple2>();
        try {
            clsHashColor2 HuellaMuestra;
            double tmpSH = 0;
            double tmpSR = 0;
            double tmpSB = 0;
            double tmpSG = 0;

            // FrameMuestra is an index into the version list, not a frame ID. An index outside it
            // is caught below and returns the still empty list.
            HuellaMuestra = lstV.get(FrameMuestra);
            long cuenta = lstP.size();
            for (int x = 0; x < cuenta; x++) {
                tmpSH = clsHashColor2.Similarity(HuellaMuestra, lstP.get(x));
                tmpSR = 100 - ((Math.abs(HuellaMuestra.Red - lstP.get(x).Red) * 100.0) / 255);
                tmpSB = 100 - ((Math.abs(HuellaMuestra.Blue - lstP.get(x).Blue) * 100.0) / 255);
                tmpSG = 100 - ((Math.abs(HuellaMuestra.Green - lstP.get(x).Green) * 100.0) / 255);
                var r = new clsTuple2();
                r.Item1 = lstP.get(x).IDFrame;
                // Item2 is the programming frame's time offset at 30 frames per second, in whole
                // seconds.
                r.Item2 = Duration.ofSeconds(lstP.get(x).IDFrame / 30);
                r.Item3 = tmpSH;
                r.Item4 = tmpSR;
                r.Item5 = tmpSB;
                r.Item6 = tmpSG;
                resp.add(r);
            }
        } catch (Exception ex) {
            System.out.println("Error en el Frame " + FrameMuestra + ": " + ex.getMessage());
        }
        return resp;
    }

    //DESCRIPCION: RETORNA UNA LISTA SIMPLIFICADA, LOS DUPLICADOS ELIMINADOS
    //PARAMETROS: LISTA DE MONITOREOS, DURACIÓN EN FRAMES DE LA VERSIÓN
    //RETORNO: LISTA DE MONITOREOS SIMPLIFICADA
    static List<clsMonitoreo> get_Simplificado(List<clsMonitoreo> lista, int FramesDuracion) {
        // Removes from the caller's list and returns that same list; the sorted copy is used only
        // to find neighbours.
        try {
            // Fewer than three hits are returned as they are, even when they overlap.
            if (lista.size() < 3) {
                return lista;
            }
            List<clsMonitoreo> similares = lista.stream().sorted((e1, e2) -> Integer.compare(e1.getIDFrame(), e2.getIDFrame())).collect(Collectors.toList());
            long cuenta = similares.size();
            if (cuenta < 3) {
                return similares;
            }
            int repetir = 0;
            for (int x = 0; x < cuenta - 1; x++) {
                // Two neighbours overlap when the earlier one lies within FramesDuracion + 30
                // frames of the later one. With a length of 900, hits at 1000 and 1800 overlap,
                // because 1000 > 870, while hits at 1000 and 2000 do not.
                int FrameMayor = similares.get(x + 1).IDFrame - FramesDuracion - 30;
                if (similares.get(x).IDFrame > FrameMayor) {
                    if (similares.get(x).Similitud > similares.get(x + 1).Similitud) {
                        // The weaker hit is removed; on equal similarity the earlier one goes.
                        // Stepping x past the removed later hit stops it from being compared
                        // again.
                        lista.remove(similares.get(x + 1));
                        repetir++;
                        x++;
                    } else {
                        lista.remove(similares.get(x));
                        repetir++;
                    }
                }
            }
            // Repeats until a pass removes nothing, since a removal can create a new overlapping
            // pair.
            if (repetir <= 0) {
                return lista;
            } else {
                return get_Simplificado(lista, FramesDuracion);
            }

        } catch (Exception e) {
            System.out.println("Hay un error en Get_SImplificado " + e.getMessage());
            return lista;
        }
    }

    /**
     * Sorts the list in place by alignment and removes, one at a time, the weaker of the first
     * neighbouring pair closer than Duracion * 30 frames. It restarts after each removal, so the
     * stale count is never used past a change.
     */
    List<clsMonitoreo> get_SimplificadoFromDuplicados(List<clsMonitoreo> lista) {
        int cuenta = lista.size();
        lista.sort((e1, e2) -> Integer.compare(e1.getIDentificador(), e2.getIDentificador()));
        if (lista.size() > 1) {
            for (int x = 1; x < cuenta; x++) {
                // With Duracion 31, the window is 930 frames, so alignments 1000 and 1500 count as
                // duplicates.
                if (Math.abs(lista.get(x).IDentificador - lista.get(x - 1).IDentificador) < Duracion * 30) {
                    // The later entry survives only when strictly better; on equal similarity the
                    // later one is removed.
                    if (lista.get(x).Similitud > lista.get(x - 1).Similitud) {
                        lista.remove(lista.get(x - 1));
                        return get_SimplificadoFromDuplicados(lista);
                    } else {
                        lista.remove(lista.get(x));
                        return get_SimplificadoFromDuplicados(lista);
                    }
                }
            }
        }

        return lista;
    }

}
