/*
 * Declares a fixed pool of empty, concrete Activity subclasses arranged in nine public static
 * groups, P00 through P08. Each group holds one Standard class and eight each of SingleTop,
 * SingleTask and SingleInstance classes, 225 in all. No class adds fields or methods, so every one
 * behaves exactly like android.app.Activity. They differ only in their fully qualified names and
 * in which of four private intermediate bases they extend. Each leaf is static and public with the
 * implicit public no-argument constructor, so it can be created by class name through reflection,
 * and there is no shared state and no required call order.
 */
package com.bytedance.frameworks.plugin.stub;

import android.app.Activity;

/**
 * Abstract although it declares no abstract methods, so the only effect is that this class itself
 * can't be instantiated. Every concrete activity in the pool descends from it, so one instanceof
 * ActivityStub test matches all 225 of them. It holds no state, and all behavior comes unchanged
 * from Activity.
 */
public abstract class ActivityStub extends Activity {

    /**
     * One of four private intermediate bases. Because it is private, code outside ActivityStub
     * can't name it or test against it with instanceof; a leaf's kind shows instead in its simple
     * name and, through reflection, in its superclass. Its implicit constructor is private as
     * well, which still compiles for the leaves because they are nested in the same top-level
     * class.
     */
    private static class StandardStub extends ActivityStub {};
    /**
     * SingleTop leaves in every group extend this base. Nothing here sets a launch mode, because
     * on Android that comes from the activity's manifest entry or from intent flags, so the class
     * names and this base give no single-top behavior by themselves.
     */
    private static class SingleTopStub extends ActivityStub {};
    /**
     * Base for the eight SingleTask leaves in each group, 72 across the nine groups; like its
     * siblings it adds nothing to ActivityStub.
     */
    private static class SingleTaskStub extends ActivityStub {};
    /**
     * Base for the 72 SingleInstance leaves, eight in each of the nine groups.
     */
    private static class SingleInstanceStub extends ActivityStub {};

    /**
     * Groups act only as namespaces: they hold nothing but nested classes and are not activities
     * themselves. A leaf's binary name joins the levels with dollar signs, so Standard00 here is
     * com.bytedance.frameworks.plugin.stub.ActivityStub$P00$Standard00. Renaming or moving a group
     * or a leaf changes that string and breaks any reference to the class by name.
     */
    public static class P00 {
        /**
         * The single Standard entry per group has index 00 only, while the other three kinds run
         * from 00 to 07, so each group offers 1 + 8 + 8 + 8 = 25 classes.
         */
        public static class Standard00 extends StandardStub {};

        /**
         * Indices 00 to 07 give eight distinct classes of the same kind. They are identical apart
         * from their names, so the suffix is the only thing that tells two of them apart. The
         * semicolon after each class body is an empty declaration and has no effect.
         */
        public static class SingleTop00 extends SingleTopStub {};
        public static class SingleTop01 extends SingleTopStub {};
        public static class SingleTop02 extends SingleTopStub {};
        public static class SingleTop03 extends SingleTopStub {};
        public static class SingleTop04 extends SingleTopStub {};
        public static class SingleTop05 extends SingleTopStub {};
        public static class SingleTop06 extends SingleTopStub {};
        public static class SingleTop07 extends SingleTopStub {};

        /**
         * SingleTask00 through SingleTask07 here extend SingleTaskStub. P00$SingleTask00 and
         * P01$SingleTask00 are unrelated classes that only share a simple name, because the
         * enclosing group is part of each class's identity.
         */
        public static class SingleTask00 extends SingleTaskStub {};
        public static class SingleTask01 extends SingleTaskStub {};
        public static class SingleTask02 extends SingleTaskStub {};
        public static class SingleTask03 extends SingleTaskStub {};
        public static class SingleTask04 extends SingleTaskStub {};
        public static class SingleTask05 extends SingleTaskStub {};
        public static class SingleTask06 extends SingleTaskStub {};
        public static class SingleTask07 extends SingleTaskStub {};

        /**
         * Last run of the group: eight SingleInstance classes, which bring P00 to its 25 classes.
         */
        public static class SingleInstance00 extends SingleInstanceStub {};
        public static class SingleInstance01 extends SingleInstanceStub {};
        public static class SingleInstance02 extends SingleInstanceStub {};
        public static class SingleInstance03 extends SingleInstanceStub {};
        public static class SingleInstance04 extends SingleInstanceStub {};
        public static class SingleInstance05 extends SingleInstanceStub {};
        public static class SingleInstance06 extends SingleInstanceStub {};
        public static class SingleInstance07 extends SingleInstanceStub {};
    }

    /**
     * Same 25-class layout as P00, bringing the pool to 50 classes. Its members differ from P00's
     * only by the P01 segment in their names, as in ActivityStub$P01$SingleTop03.
     */
    public static class P01 {
        public static class Standard00 extends StandardStub {};

        public static class SingleTop00 extends SingleTopStub {};
        public static class SingleTop01 extends SingleTopStub {};
        public static class SingleTop02 extends SingleTopStub {};
        public static class SingleTop03 extends SingleTopStub {};
        public static class SingleTop04 extends SingleTopStub {};
        public static class SingleTop05 extends SingleTopStub {};
        public static class SingleTop06 extends SingleTopStub {};
        public static class SingleTop07 extends SingleTopStub {};

        public static class SingleTask00 extends SingleTaskStub {};
        public static class SingleTask01 extends SingleTaskStub {};
        public static class SingleTask02 extends SingleTaskStub {};
        public static class SingleTask03 extends SingleTaskStub {};
        public static class SingleTask04 extends SingleTaskStub {};
        public static class SingleTask05 extends SingleTaskStub {};
        public static class SingleTask06 extends SingleTaskStub {};
        public static class SingleTask07 extends SingleTaskStub {};

        public static class SingleInstance00 extends SingleInstanceStub {};
        public static class SingleInstance01 extends SingleInstanceStub {};
        public static class SingleInstance02 extends SingleInstanceStub {};
        public static class SingleInstance03 extends SingleInstanceStub {};
        public static class SingleInstance04 extends SingleInstanceStub {};
        public static class SingleInstance05 extends SingleInstanceStub {};
        public static class SingleInstance06 extends SingleInstanceStub {};
        public static class SingleInstance07 extends SingleInstanceStub {};
    }

    /**
     * Third group; after it the pool holds 75 classes. Nothing here refers to another group, so a
     * group can be added or removed without touching the others, as long as nothing looks it up by
     * name.
     */
    public static class P02 {
        public static class Standard00 extends StandardStub {};

        public static class SingleTop00 extends SingleTopStub {};
        public static class SingleTop01 extends SingleTopStub {};
        public static class SingleTop02 extends SingleTopStub {};
        public static class SingleTop03 extends SingleTopStub {};
        public static class SingleTop04 extends SingleTopStub {};
        public static class SingleTop05 extends SingleTopStub {};
        public static class SingleTop06 extends SingleTopStub {};
        public static class SingleTop07 extends SingleTopStub {};

        public static class SingleTask00 extends SingleTaskStub {};
        public static class SingleTask01 extends SingleTaskStub {};
        public static class SingleTask02 extends SingleTaskStub {};
        public static class SingleTask03 extends SingleTaskStub {};
        public static class SingleTask04 extends SingleTaskStub {};
        public static class SingleTask05 extends SingleTaskStub {};
        public static class SingleTask06 extends SingleTaskStub {};
        public static class SingleTask07 extends SingleTaskStub {};

        public static class SingleInstance00 extends SingleInstanceStub {};
        public static class SingleInstance01 extends SingleInstanceStub {};
        public static class SingleInstance02 extends SingleInstanceStub {};
        public static class SingleInstance03 extends SingleInstanceStub {};
        public static class SingleInstance04 extends SingleInstanceStub {};
        public static class SingleInstance05 extends SingleInstanceStub {};
        public static class SingleInstance06 extends SingleInstanceStub {};
        public static class SingleInstance07 extends SingleInstanceStub {};
    }

    /**
     * Fourth group, bringing the count to 100. Its SingleTask05, for example, has the binary name
     * ActivityStub$P03$SingleTask05 inside the stub package.
     */
    public static class P03 {
        public static class Standard00 extends StandardStub {};

        public static class SingleTop00 extends SingleTopStub {};
        public static class SingleTop01 extends SingleTopStub {};
        public static class SingleTop02 extends SingleTopStub {};
        public static class SingleTop03 extends SingleTopStub {};
        public static class SingleTop04 extends SingleTopStub {};
        public static class SingleTop05 extends SingleTopStub {};
        public static class SingleTop06 extends SingleTopStub {};
        public static class SingleTop07 extends SingleTopStub {};

        public static class SingleTask00 extends SingleTaskStub {};
        public static class SingleTask01 extends SingleTaskStub {};
        public static class SingleTask02 extends SingleTaskStub {};
        public static class SingleTask03 extends SingleTaskStub {};
        public static class SingleTask04 extends SingleTaskStub {};
        public static class SingleTask05 extends SingleTaskStub {};
        public static class SingleTask06 extends SingleTaskStub {};
        public static class SingleTask07 extends SingleTaskStub {};

        public static class SingleInstance00 extends SingleInstanceStub {};
        public static class SingleInstance01 extends SingleInstanceStub {};
        public static class SingleInstance02 extends SingleInstanceStub {};
        public static class SingleInstance03 extends SingleInstanceStub {};
        public static class SingleInstance04 extends SingleInstanceStub {};
        public static class SingleInstance05 extends SingleInstanceStub {};
        public static class SingleInstance06 extends SingleInstanceStub {};
        public static class SingleInstance07 extends SingleInstanceStub {};
    }

    /**
     * Fifth group, 125 classes so far. Like the other groups it has no fields, so no state is
     * shared between groups or between leaves.
     */
    public static class P04 {
        public static class Standard00 extends StandardStub {};

        public static class SingleTop00 extends SingleTopStub {};
        public static class SingleTop01 extends SingleTopStub {};
        public static class SingleTop02 extends SingleTopStub {};
        public static class SingleTop03 extends SingleTopStub {};
        public static class SingleTop04 extends SingleTopStub {};
        public static class SingleTop05 extends SingleTopStub {};
        public static class SingleTop06 extends SingleTopStub {};
        public static class SingleTop07 extends SingleTopStub {};

        public static class SingleTask00 extends SingleTaskStub {};
        public static class SingleTask01 extends SingleTaskStub {};
        public static class SingleTask02 extends SingleTaskStub {};
        public static class SingleTask03 extends SingleTaskStub {};
        public static class SingleTask04 extends SingleTaskStub {};
        public static class SingleTask05 extends SingleTaskStub {};
        public static class SingleTask06 extends SingleTaskStub {};
        public static class SingleTask07 extends SingleTaskStub {};

        public static class SingleInstance00 extends SingleInstanceStub {};
        public static class SingleInstance01 extends SingleInstanceStub {};
        public static class SingleInstance02 extends SingleInstanceStub {};
        public static class SingleInstance03 extends SingleInstanceStub {};
        public static class SingleInstance04 extends SingleInstanceStub {};
        public static class SingleInstance05 extends SingleInstanceStub {};
        public static class SingleInstance06 extends SingleInstanceStub {};
        public static class SingleInstance07 extends SingleInstanceStub {};
    }

    /**
     * Sixth group, 150 classes so far, with the same one Standard and three runs of eight.
     */
    public static class P05 {
        public static class Standard00 extends StandardStub {};

        public static class SingleTop00 extends SingleTopStub {};
        public static class SingleTop01 extends SingleTopStub {};
        public static class SingleTop02 extends SingleTopStub {};
        public static class SingleTop03 extends SingleTopStub {};
        public static class SingleTop04 extends SingleTopStub {};
        public static class SingleTop05 extends SingleTopStub {};
        public static class SingleTop06 extends SingleTopStub {};
        public static class SingleTop07 extends SingleTopStub {};

        public static class SingleTask00 extends SingleTaskStub {};
        public static class SingleTask01 extends SingleTaskStub {};
        public static class SingleTask02 extends SingleTaskStub {};
        public static class SingleTask03 extends SingleTaskStub {};
        public static class SingleTask04 extends SingleTaskStub {};
        public static class SingleTask05 extends SingleTaskStub {};
        public static class SingleTask06 extends SingleTaskStub {};
        public static class SingleTask07 extends SingleTaskStub {};

        public static class SingleInstance00 extends SingleInstanceStub {};
        public static class SingleInstance01 extends SingleInstanceStub {};
        public static class SingleInstance02 extends SingleInstanceStub {};
        public static class SingleInstance03 extends SingleInstanceStub {};
        public static class SingleInstance04 extends SingleInstanceStub {};
        public static class SingleInstance05 extends SingleInstanceStub {};
        public static class SingleInstance06 extends SingleInstanceStub {};
        public static class SingleInstance07 extends SingleInstanceStub {};
    }

    /**
     * Seventh group, 175 classes so far.
     */
    public static class P06 {
        public static class Standard00 extends StandardStub {};

        public static class SingleTop00 extends SingleTopStub {};
        public static class SingleTop01 extends SingleTopStub {};
        public static class SingleTop02 extends SingleTopStub {};
        public static class SingleTop03 extends SingleTopStub {};
        public static class SingleTop04 extends SingleTopStub {};
        public static class SingleTop05 extends SingleTopStub {};
        public static class SingleTop06 extends SingleTopStub {};
        public static class SingleTop07 extends SingleTopStub {};

        public static class SingleTask00 extends SingleTaskStub {};
        public static class SingleTask01 extends SingleTaskStub {};
        public static class SingleTask02 extends SingleTaskStub {};
        public static class SingleTask03 extends SingleTaskStub {};
        public static class SingleTask04 extends SingleTaskStub {};
        public static class SingleTask05 extends SingleTaskStub {};
        public static class SingleTask06 extends SingleTaskStub {};
        public static class SingleTask07 extends SingleTaskStub {};

        public static class SingleInstance00 extends SingleInstanceStub {};
        public static class SingleInstance01 extends SingleInstanceStub {};
        public static class SingleInstance02 extends SingleInstanceStub {};
        public static class SingleInstance03 extends SingleInstanceStub {};
        public static class SingleInstance04 extends SingleInstanceStub {};
        public static class SingleInstance05 extends SingleInstanceStub {};
        public static class SingleInstance06 extends SingleInstanceStub {};
        public static class SingleInstance07 extends SingleInstanceStub {};
    }

    /**
     * Eighth group, 200 classes so far, declared in the same ascending 00 to 07 order as P00
     * through P06.
     */
    public static class P07 {
        public static class Standard00 extends StandardStub {};

        public static class SingleTop00 extends SingleTopStub {};
        public static class SingleTop01 extends SingleTopStub {};
        public static class SingleTop02 extends SingleTopStub {};
        public static class SingleTop03 extends SingleTopStub {};
        public static class SingleTop04 extends SingleTopStub {};
        public static class SingleTop05 extends SingleTopStub {};
        public static class SingleTop06 extends SingleTopStub {};
        public static class SingleTop07 extends SingleTopStub {};

        public static class SingleTask00 extends SingleTaskStub {};
        public static class SingleTask01 extends SingleTaskStub {};
        public static class SingleTask02 extends SingleTaskStub {};
        public static class SingleTask03 extends SingleTaskStub {};
        public static class SingleTask04 extends SingleTaskStub {};
        public static class SingleTask05 extends SingleTaskStub {};
        public static class SingleTask06 extends SingleTaskStub {};
        public static class SingleTask07 extends SingleTaskStub {};

        public static class SingleInstance00 extends SingleInstanceStub {};
        public static class SingleInstance01 extends SingleInstanceStub {};
        public static class SingleInstance02 extends SingleInstanceStub {};
        public static class SingleInstance03 extends SingleInstanceStub {};
        public static class SingleInstance04 extends SingleInstanceStub {};
        public static class SingleInstance05 extends SingleInstanceStub {};
        public static class SingleInstance06 extends SingleInstanceStub {};
        public static class SingleInstance07 extends SingleInstanceStub {};
    }

    /**
     * Ninth and last group, closing the pool at 225 classes. Its SingleTop, SingleTask and
     * SingleInstance runs are declared from 07 down to 00. Java class names don't depend on
     * declaration order, so P08$SingleTop00 is still a distinct class with the same shape as in
     * the other groups.
     */
    public static class P08 {
        public static class Standard00 extends StandardStub {};

        /**
         * The descending order changes neither names nor behavior; the eight names, 00 to 07, are
         * the same set as in every other group.
         */
        public static class SingleTop07 extends SingleTopStub {};
        public static class SingleTop06 extends SingleTopStub {};
        public static class SingleTop05 extends SingleTopStub {};
        public static class SingleTop04 extends SingleTopStub {};
        public static class SingleTop03 extends SingleTopStub {};
        public static class SingleTop02 extends SingleTopStub {};
        public static class SingleTop01 extends SingleTopStub {};
        public static class SingleTop00 extends SingleTopStub {};

        /**
         * SingleTask07 down to SingleTask00, again eight classes extending SingleTaskStub.
         */
        public static class SingleTask07 extends SingleTaskStub {};
        public static class SingleTask06 extends SingleTaskStub {};
        public static class SingleTask05 extends SingleTaskStub {};
        public static class SingleTask04 extends SingleTaskStub {};
        public static class SingleTask03 extends SingleTaskStub {};
        public static class SingleTask02 extends SingleTaskStub {};
        public static class SingleTask01 extends SingleTaskStub {};
        public static class SingleTask00 extends SingleTaskStub {};

        /**
         * Eight SingleInstance classes, 07 first; with them P08 holds 25 classes and the pool 225.
         */
        public static class SingleInstance07 extends SingleInstanceStub {};
        public static class SingleInstance06 extends SingleInstanceStub {};
        public static class SingleInstance05 extends SingleInstanceStub {};
        public static class SingleInstance04 extends SingleInstanceStub {};
        public static class SingleInstance03 extends SingleInstanceStub {};
        public static class SingleInstance02 extends SingleInstanceStub {};
        public static class SingleInstance01 extends SingleInstanceStub {};
        /**
         * Declared last here, but like every leaf it is static and public with the implicit public
         * no-argument constructor, so it can be created from its name
         * ActivityStub$P08$SingleInstance00 in the same way as P00's first entries.
         */
        public static class SingleInstance00 extends SingleInstanceStub {};
    }
}
