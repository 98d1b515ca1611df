package com.qualadex.prototype;

/**
 * Helper class that will hold all resources mapping on this project.
 */
public final class R {

    private R() {}

    public static final class xml {

        private xml() {}

        public static int network_security_config = 2131689472;



    }
    public static final class style {

        private style() {}

        public static int Theme_QualadexPrototype = 2131558670;



    }

}
