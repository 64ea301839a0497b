package com.dorreza.memoryonline;

/**
 * Class that holds the constant tables used within the application.
 */
public final class CodeTables {

    /**
     * Array of all the codes.
     */
    public static final String[] allCodes = new String[] {
            "A02", "A04", "A01", "A03", "B04", "B01",
            "B03", "B05", "C02", "C03", "C04", "E01",
            "H05", "L01", "L02", "L03", "D01", "D02",
            "D03", "D05", "E02", "E04", "E05", "F01",
            "F02", "F03", "F04", "F05", "G01", "G03",
            "G05", "H01", "H02", "I01", "I02", "I03",
            "J01", "J02", "J03", "J04", "K01", "K02",
            "K03", "M01", "M02", "M04", "O01", "O05",
            "FA01","FA05", "FB01","FB02", "FB03",
            "FB04","FC01", "FC04", "FD01","FD02",
            "FD03", "FD05", "FE01", "FE02", "FE04",
            "FE05", "FG01", "FG04", "FH01", "FH02",
            "FH03", "FH04", "FH05", "FI02", "FI03",
            "N01", "N02", "N03", "N04", "N05", "JD01",
            "JD02", "AV01", "AV03", "AV04", "AV05",
            "AV06", "AV07", "AV08", "AV09", "AV11",
            "AV12", "ZH01", "ZH02", "ZH03", "ZH04",
            "ZH05", "ZH06", "ZH07", "ZH08", "ZH09"
    };

    /**
     * Array of the codes without the JD, AV and ZH sets.
     */
    public static final String[] standardCodes = new String[] {
            "A02", "A04", "A01", "A03", "B04", "B01",
            "B03", "B05", "C02", "C03", "C04", "E01",
            "H05", "L01", "L02", "L03", "D01", "D02",
            "D03", "D05", "E02", "E04", "E05", "F01",
            "F02", "F03", "F04", "F05", "G01", "G03",
            "G05", "H01", "H02", "I01", "I02", "I03",
            "J01", "J02", "J03", "J04", "K01", "K02",
            "K03", "M01", "M02", "M04", "O01", "O05",
            "FA01","FA05", "FB01","FB02", "FB03",
            "FB04","FC01", "FC04", "FD01","FD02",
            "FD03", "FD05", "FE01", "FE02", "FE04",
            "FE05", "FG01", "FG04", "FH01", "FH02",
            "FH03", "FH04", "FH05", "FI02", "FI03",
            "N01", "N02", "N03", "N04", "N05"
    };

    /**
     * Alphabetically ordered subset of the codes.
     */
    public static final String[] specialCodes = new String[] {
            "A01", "A02", "A04", "B01", "B03", "B05",
            "C02", "C04", "D01", "D02", "D03",
            "E01", "E02", "E04", "E05",
            "F01", "F02", "F03", "F04", "F05",
            "FA01","FA05", "FB01","FB02", "FB03",
            "FC01","FC04", "FD01","FD02",
            "FD03", "FE01", "FE02", "FE04",
            "FG01", "FG04", "FH01", "FH02",
            "FH03", "FH05", "FI02", "FI03",
            "G01", "G03", "G05", "H01", "H02","H05",
            "I01", "I03", "J01", "J03", "K01", "K03",
            "L01", "L02", "L03", "M01", "M02",
            "O01", "O05"
    };
}
