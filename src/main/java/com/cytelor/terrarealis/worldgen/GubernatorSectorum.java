package com.cytelor.terrarealis.worldgen;

import java.util.Random;

/**
 * Gestore computazionale degli appezzamenti di stellamento. Suddivide l'orbita in quadrati
 * di {@value #SECTOR_SIZE} × {@value #SECTOR_SIZE} blocchi ed estrae i profili stellari.
 */
public final class GubernatorSectorum {

    /**
     * Changing this size moves every sector boundary, so every location gets a different profile.
     */
    public static final int SECTOR_SIZE = 4096; // blocchi per lato di settore

    // Dizionari per la generazione di pianeti
    private static final String[] PRAEFIXA = {
        "Aurelia", "Vespera", "Caelum", "Zenith", "Ignis", "Glacies", 
        "Noctis", "Solstitium", "Aethelgard", "Vanguard", "Kronos", "Hyperion",
        "Astraea", "Triton", "Orion", "Cygnus"
    };
    
    private static final String[] SUFFIXA = {
        "Prime", "Major", "Minor", "Secundus", "Australis", "Borealis", 
        "Proxima", "Nova", "Ultima", "Perseus", "Veritas", "Horizon"
    };
    
    private static final String[] NUMERI_ROMANI = {
        "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII"
    };

    /**
     * Le tipologie fisiche di stelle/pianeti del multiverso di TERRA REALIS.
     */
    public enum ClassisPlanetaria {
        MAGMATICUS("Pianeta Magmatico Primordiale (Infernus Tectonicus)", 1.4f, "Densa - Vapori di Zolfo e Magma"),
        CRYO_MUNDUS("Pianeta Glaciale Crio-Azotato (Cryo-Mundus)", 0.85f, "Rarefatta - Azoto e Metano Glaciale"),
        VENENATUS("Pianeta Tossico e Bioluminescente (Mundus Venenatus)", 1.1f, "Corrosiva - Spore e Idrocarburi"),
        SILICEUS("Pianeta di Silicio e Dune Rosse (Planeta Arenosus)", 0.95f, "Arida - Tempeste di Sabbia Metallica"),
        PARADISIACUS("Pianeta Lussureggiante Esotico (Planeta Paradisiacus)", 1.0f, "Equilibrata - Ossigeno e Vapore Puro"),
        OCEANICUS("Pianeta Abissale Planetario (Thalassa Cosmica)", 1.15f, "Umida - Cappa Idrica Planetaria"),
        RUINARUM("Pianeta Relitto delle Civiltà Antiche (Mundus Ruinarum)", 0.9f, "Inerte - Polveri Metalliche e Relitti"),
        ASTEROIDES("Fascia di Asteroidi e Lune Seleniche (Sphaera Selenica)", 0.25f, "Vuoto Siderale e Micro-Gravità");

        private final String descriptio;
        private final float gravitasBase;
        private final String atmosfera;

        ClassisPlanetaria(String descriptio, float gravitasBase, String atmosfera) {
            this.descriptio = descriptio;
            this.gravitasBase = gravitasBase;
            this.atmosfera = atmosfera;
        }

        public String getDescriptio() { return descriptio; }
        public float getGravitasBase() { return gravitasBase; }
        public String getAtmosfera() { return atmosfera; }
    }

    /** Struttura contenente i dati del settore di stellamento. */
    public static class ProfiloPlanetario {
        public final int sectorX;
        public final int sectorZ;
        public final String nomen;
        public final ClassisPlanetaria classis;
        public final float gravitas;
        public final int temperaturaCelsius;
        public final String atmosfera;

        public ProfiloPlanetario(int sectorX, int sectorZ, String nomen, ClassisPlanetaria classis, float gravitas, int temperaturaCelsius, String atmosfera) {
            this.sectorX = sectorX;
            this.sectorZ = sectorZ;
            this.nomen = nomen;
            this.classis = classis;
            this.gravitas = gravitas;
            this.temperaturaCelsius = temperaturaCelsius;
            this.atmosfera = atmosfera;
        }
    }

    /**
     * Calcola i parametri planetari di un settore stellare basandosi sulle coordinate orbitali 2D.
     *
     * @param posX La coordinata orbitale X del blocco.
     * @param posZ La coordinata orbitale Z del blocco.
     * @return Il profilo astrale dettagliato del settore.
     */
    public static ProfiloPlanetario computaProfilum(double posX, double posZ) {
        // Math.floor keeps negative coordinates in the right sector. For example, -1 gives sector
        // -1 where a plain cast would give 0, and 5000 gives sector 1.
        int secX = (int) Math.floor(posX / SECTOR_SIZE);
        int secZ = (int) Math.floor(posZ / SECTOR_SIZE);

        // Seme deterministico per settore: stessi risultati in tutto l'appezzamento
        long semen = (secX * 3129871L) ^ (secZ * 116129781L) ^ 0x5DEECE66DL;
        // The same seed gives the same draws, so one sector always yields the same profile.
        // Reordering, adding or removing any draw below changes every sector.
        Random alea = new Random(semen);

        // Genera il nome ufficiale del pianeta/stella
        String praefixum = PRAEFIXA[alea.nextInt(PRAEFIXA.length)];
        String suffixum = SUFFIXA[alea.nextInt(SUFFIXA.length)];
        String numerus = NUMERI_ROMANI[alea.nextInt(NUMERI_ROMANI.length)];
        // This gives names such as "Orion IV Nova". There are only 16×12×12 = 2304 combinations,
        // so distinct sectors can share a name.
        String nomen = praefixum + " " + numerus + " " + suffixum;

        // Distribui la classificazione astronomica
        ClassisPlanetaria[] classes = ClassisPlanetaria.values();
        // The pick depends on the enum's declaration order. Reordering or adding constants
        // reassigns the class of existing sectors.
        ClassisPlanetaria classis = classes[alea.nextInt(classes.length)];

        // Modifica leggermente le caratteristiche nell'intorno della classificazione base
        float gravitasDelta = (alea.nextFloat() - 0.5f) * 0.4f; // +/- 0.2 di scostamento
        // The delta falls in [-0.2, 0.2). The 0.15 floor only matters for ASTEROIDES, where 0.25 -
        // 0.2 = 0.05 is clamped to 0.15.
        float gravitas = Math.max(0.15f, classis.getGravitasBase() + gravitasDelta);

        // Temperatura media dell'appezzamento
        int tempBase = switch (classis) {
            // nextInt(n) returns 0 to n-1, so MAGMATICUS ranges from 450 to 799. The switch covers
            // every constant, so a new class needs its own case.
            case MAGMATICUS -> 450 + alea.nextInt(350);
            case CRYO_MUNDUS -> -190 + alea.nextInt(80);
            case VENENATUS -> 35 + alea.nextInt(50);
            case SILICEUS -> 60 + alea.nextInt(70);
            case PARADISIACUS -> 22 + alea.nextInt(12);
            case OCEANICUS -> 14 + alea.nextInt(15);
            case RUINARUM -> -10 + alea.nextInt(40);
            case ASTEROIDES -> -240 + alea.nextInt(50);
        };

        return new ProfiloPlanetario(secX, secZ, nomen, classis, gravitas, tempBase, classis.getAtmosfera());
    }

    private GubernatorSectorum() {}
}
