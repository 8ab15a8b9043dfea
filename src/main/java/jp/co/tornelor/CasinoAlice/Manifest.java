package jp.co.tornelor.CasinoAlice;

/** Manifest class to declare permissions */
public final class Manifest {
    public static final class permission {
        /** Permission id */
        public static final java.lang.String C2D_MESSAGE = "jp.co.tornelor.CasinoAlice.permission.C2D_MESSAGE";
    }
}
