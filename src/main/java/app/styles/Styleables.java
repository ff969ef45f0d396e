/*
 * Holds static int tables, each built once in the static initializer when the class first
 * initializes and never reassigned. Every table lists its values in strictly ascending order, and
 * position in a table is its index, so inserting or removing an entry moves every later index;
 * should a table be passed to obtainStyledAttributes, that call expects this sorted order. The
 * same value can sit at different positions in different tables, so an index into one says nothing
 * about another. final fixes only each array reference; the elements stay writable by any code
 * that can see the field.
 */
package app.styles;

/**
 * Abstract with no instance members, so it serves only as a holder for the tables.
 */
public abstract class Styleables {
    /**
     * Twenty-nine entries; the six consecutive values 2130968889 to 2130968894 at indices 3 to 8
     * reappear at indices 5 to 10 of shapeAttrs.
     */
    public static final int[] themeAttrs;
    public static final int[] checkableAttrs;
    public static final int[] drawableAttrs;
    public static final int[] chipAttrs;
    public static final int[] switchAttrs;
    public static final int[] spinnerAttrs;
    public static final int[] toggleAttrs;
    public static final int[] dialogAttrs;
    public static final int[] menuAttrs;
    public static final int[] textAttrs;
    public static final int[] sliderAttrs;
    public static final int[] tabAttrs;
    public static final int[] progressAttrs;
    public static final int[] buttonAttrs;
    public static final int[] cardAttrs;
    public static final int[] fontAttrs;
    public static final int[] gridAttrs;
    public static final int[] recyclerAttrs;
    public static final int[] rangeAttrs;
    public static final int[] barAttrs;
    public static final int[] pagerAttrs;
    public static final int[] searchAttrs;
    public static final int[] navAttrs;
    public static final int[] listAttrs;
    public static final int[] insetAttrs;
    public static final int[] shapeAttrs;
    public static final int[] fabAttrs;
    public static final int[] labelAttrs;
    public static final int[] stateAttrs;

    static {
        themeAttrs = new int[]{
                2130968650, 2130968657, 2130968658, 2130968889, 2130968890, 2130968891, 2130968892,
                2130968893, 2130968894, 2130968975, 2130969001, 2130969002, 2130969036, 2130969164, 2130969172,
                2130969178, 2130969179, 2130969183, 2130969197, 2130969221, 2130969346, 2130969471, 2130969524,
                2130969544, 2130969545, 2130969668, 2130969672, 2130969805, 2130969819};
        // checkableAttrs, drawableAttrs and sliderAttrs each hold a single entry, so index 0 is
        // their only valid index.
        checkableAttrs = new int[]{16842931};
        drawableAttrs = new int[]{16843071};
        // Six entries, all but 2130968799 also found in themeAttrs at other positions: 2130969164
        // is index 3 here and index 13 there.
        chipAttrs = new int[]{
                2130968650, 2130968657, 2130968799, 2130969164, 2130969672, 2130969819};
        switchAttrs = new int[]{
                16842994, 2130968724, 2130968727, 2130969334, 2130969335, 2130969465, 2130969606,
                2130969614};
        spinnerAttrs = new int[]{
                16843033, 2130969638, 2130969802, 2130969803};
        toggleAttrs = new int[]{
                16843074, 2130969796, 2130969797, 2130969798};
        // Seven entries; 16842804 opens dialogAttrs, menuAttrs and searchAttrs alike, always at
        // index 0.
        dialogAttrs = new int[]{
                16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        // Twenty-two entries; 2130969142, 2130969151, 2130969722 and 2130969777 sit at indices 16,
        // 17, 20 and 21 here and at indices 12 to 15 of insetAttrs.
        menuAttrs = new int[]{
                16842804, 2130968643, 2130968644, 2130968645, 2130968646, 2130968647, 2130969014,
                2130969015, 2130969016, 2130969017, 2130969019, 2130969020, 2130969021, 2130969022, 2130969040,
                2130969106, 2130969142, 2130969151, 2130969250, 2130969326, 2130969722, 2130969777};
        // The largest table at 127 entries; 2130969178 is index 71 here and index 15 in
        // themeAttrs.
        textAttrs = new int[]{
                16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580,
                2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588,
                2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597,
                2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605,
                2130968606, 2130968607, 2130968608, 2130968614, 2130968618, 2130968619, 2130968620, 2130968621,
                2130968641, 2130968695, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968729,
                2130968730, 2130968751, 2130968762, 2130968812, 2130968813, 2130968814, 2130968816, 2130968817,
                2130968818, 2130968819, 2130968844, 2130968846, 2130968868, 2130968904, 2130968992, 2130968997,
                2130968998, 2130969004, 2130969009, 2130969027, 2130969028, 2130969032, 2130969033, 2130969035,
                2130969178, 2130969195, 2130969329, 2130969330, 2130969331, 2130969332, 2130969336, 2130969337,
                2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969500,
                2130969501, 2130969502, 2130969523, 2130969525, 2130969549, 2130969551, 2130969552, 2130969553,
                2130969573, 2130969578, 2130969580, 2130969581, 2130969625, 2130969626, 2130969685, 2130969745,
                2130969747, 2130969748, 2130969749, 2130969751, 2130969752, 2130969753, 2130969754, 2130969760,
                2130969764, 2130969824, 2130969825, 2130969827, 2130969828, 2130969864, 2130969874, 2130969875,
                2130969876, 2130969878, 2130969879, 2130969880, 2130969881, 2130969882, 2130969883, 2130969884};
        sliderAttrs = new int[]{2130968625};
        tabAttrs = new int[]{
                16843016, 2130968748, 2130968749, 2130968750};
        progressAttrs = new int[]{
                16843015, 2130968721, 2130968733, 2130968734};
        buttonAttrs = new int[]{
                2130968637, 2130968638, 2130968678, 2130968811, 2130969018, 2130969158, 2130969624,
                2130969780};
        // Nine entries; 2130969002 is index 5 here and index 11 in themeAttrs.
        cardAttrs = new int[]{
                16842927, 16842948, 16843046, 16843047, 16843048, 2130969002, 2130969007, 2130969411,
                2130969601};
        fontAttrs = new int[]{
                16843436, 16843437};
        // Six entries; the first five also occur in recyclerAttrs at indices 1, 2, 4, 5 and 6,
        // while 16843232 at index 5 has no match there.
        gridAttrs = new int[]{
                16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        recyclerAttrs = new int[]{
                16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
                16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968611,
                2130968627, 2130968888, 2130969190, 2130969191, 2130969479, 2130969599, 2130969830};
        rangeAttrs = new int[]{
                16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969540,
                2130969662};
        barAttrs = new int[]{
                16843126, 16843465, 2130969489};
        pagerAttrs = new int[]{
                2130969491, 2130969498};
        // Twenty-nine entries, the same count as themeAttrs; 2130968659 is index 11 here and index
        // 1 in labelAttrs.
        searchAttrs = new int[]{
                16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968630,
                2130968631, 2130968642, 2130968649, 2130968659, 2130968792, 2130968874, 2130968984, 2130969160,
                2130969163, 2130969171, 2130969192, 2130969252, 2130969546, 2130969547, 2130969570, 2130969571,
                2130969572, 2130969667, 2130969676, 2130969858, 2130969866};
        // Five entries; 2130969524 is its last, index 4, while themeAttrs holds it at 22 and
        // shapeAttrs at 17.
        navAttrs = new int[]{
                16842930, 16843126, 16843131, 16843362, 2130969524};
        listAttrs = new int[]{
                16843044, 16843045, 16843074, 2130969605, 2130969631, 2130969681, 2130969682,
                2130969686, 2130969790, 2130969791, 2130969792, 2130969835, 2130969845, 2130969846};
        insetAttrs = new int[]{
                16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
                16843107, 16843108, 16843692, 16844165, 2130969142, 2130969151, 2130969722, 2130969777};
        // Thirty entries, second in length only to textAttrs.
        shapeAttrs = new int[]{
                16842927, 16843072, 2130968722, 2130968800, 2130968801, 2130968889, 2130968890,
                2130968891, 2130968892, 2130968893, 2130968894, 2130969346, 2130969348, 2130969403, 2130969412,
                2130969468, 2130969469, 2130969524, 2130969668, 2130969670, 2130969671, 2130969805, 2130969809,
                2130969810, 2130969811, 2130969812, 2130969813, 2130969814, 2130969816, 2130969817};
        fabAttrs = new int[]{
                16842752, 16842970, 2130969493, 2130969496, 2130969779};
        labelAttrs = new int[]{
                16842964, 2130968659, 2130968660};
        // Three entries; 16842960 recurs at index 1 of gridAttrs and index 2 of recyclerAttrs, and
        // 16842994 at index 0 of switchAttrs.
        stateAttrs = new int[]{
                16842960, 16842994, 16842995};
    }
}
