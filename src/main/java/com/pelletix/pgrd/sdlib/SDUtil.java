package com.pelletix.pgrd.sdlib;

/**
 * Checks V2000 MOL blocks and evens out line endings for SDUnit. A block that passes gets a
 * report such as "OK (2D) 3 atoms", which is3D and numAtoms read back.
 */
public class SDUtil {

    // All methods are static, this class should not be instantiated.
    private SDUtil() {}

    /**
     * Turns \r\n and a lone \r into \n.
     */
    public static String createConsistentLineTermination(String s) {
        return s.replace("\r\n", "\n").replace('\r', '\n');
    }

    /**
     * Checks the MOL block at the start of mol, which may go on with data items and $$$$: three
     * header lines, the counts line, the atom and bond lines it counts, then an M  END line.
     * @return "OK (2D) n atoms" or "OK (3D) n atoms" (3D when any atom has a non-zero z), or
     * else the first fault and where it is.
     */
    public static String validateDetail(String mol) {
        String[] lines = mol.split("\n");
        if (lines.length < 4) return "Header or counts line is missing";
        int atoms = 0;
        int bonds = 0;
        try {
            atoms = Integer.parseInt(lines[3].substring(0, 3).trim());
            bonds = Integer.parseInt(lines[3].substring(3, 6).trim());
        } catch (RuntimeException e) {
            return "Counts line is not valid";
        }
        boolean threeD = false;
        int line = 4;
        for (int a = 1; a <= atoms; a++, line++) {
            try {
                Double.parseDouble(lines[line].substring(0, 10));
                Double.parseDouble(lines[line].substring(10, 20));
                if (Double.parseDouble(lines[line].substring(20, 30)) != 0) threeD = true;
                if (lines[line].substring(31, Math.min(34, lines[line].length())).trim().length() == 0)
                    return "Atom line " + a + " has no element symbol";
            } catch (RuntimeException e) {
                return "Atom line " + a + " is not valid";
            }
        }
        for (int b = 1; b <= bonds; b++, line++) {
            try {
                int first = Integer.parseInt(lines[line].substring(0, 3).trim());
                int second = Integer.parseInt(lines[line].substring(3, 6).trim());
                Integer.parseInt(lines[line].substring(6, 9).trim());
                if (first < 1 || first > atoms || second < 1 || second > atoms)
                    return "Bond line " + b + " names an atom that does not exist";
            } catch (RuntimeException e) {
                return "Bond line " + b + " is not valid";
            }
        }
        for (; line < lines.length && !lines[line].trim().equals(SDUnit.SD_TERMINATOR); line++) {
            if (lines[line].trim().equals(SDUnit.MOL_TERMINATOR))
                return "OK (" + (threeD ? "3D" : "2D") + ") " + atoms + " atoms";
        }
        return "No \"M  END\" line after the bond lines";
    }

    /**
     * Reads the dimension back out of a report of validateDetail.
     */
    public static boolean is3D(String report) {
        return report.startsWith("OK (3D)");
    }

    /**
     * Reads the atom count back out of a report of validateDetail.
     */
    public static int numAtoms(String report) {
        return Integer.parseInt(report.substring("OK (2D) ".length(), report.indexOf(" atoms")));
    }
}
