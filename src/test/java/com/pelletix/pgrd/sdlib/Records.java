package com.pelletix.pgrd.sdlib;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Records written by hand for the tests.
 */
public class Records {

    /** A two-atom 2D MOL block named ethanal with the comment remark. */
    public static final String MOL =
        "ethanal\n  -ISIS-  06030214412D\nremark\n" +
        "  2  1  0  0  0  0  0  0  0  0999 V2000\n" +
        "    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0\n" +
        "    1.2000    0.0000    0.0000 O   0  0  0  0  0  0  0  0  0  0  0  0\n" +
        "  1  2  2  0  0  0  0\n" +
        "M  END\n";

    /** An invalid record: its bond names atom 9. */
    public static final String BAD = MOL.replace("  1  2  2", "  1  9  2") + "$$$$\n";

    /** MOL followed by the given name, value pairs and $$$$, laid out as SDUnit writes it. */
    public static String record(String... fields) {
        StringBuilder sb = new StringBuilder(MOL);
        for (int i = 0; i < fields.length; i += 2)
            sb.append(">  <").append(fields[i]).append(">\n").append(fields[i + 1]).append("\n\n");
        if (fields.length == 0) sb.append("\n");
        return sb.append("$$$$\n").toString();
    }

    /** Runs a program's main and returns what it printed. */
    public static String printed(Class program, String... args) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            program.getMethod("main", String[].class).invoke(null, (Object) args);
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }
}
