// Stand-in for the vendor's name-solution component (not served by any registry): the single instance.
package com.mm.Component.NameSolution;

public class NameSolution extends INameSolution {
    private static NameSolution instance;

    public static synchronized NameSolution instance() {
        if (instance == null) {
            instance = new NameSolution();
        }
        return instance;
    }
}
