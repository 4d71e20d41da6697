// Stands in for the BR class the data-binding compiler generates: the variable ids the *BindingImpl
// classes' setVariable checks.
package com.dravivex.cherry;

public class BR {
    public static final int _all = 0;
    public static final int clickListener = 1;
    public static final int data = 2;
    public static final int schoolName = 3;
    public static final int schoolNick = 4;
    public static final int schoolSn = 5;
    public static final int viewModel = 6;
}
