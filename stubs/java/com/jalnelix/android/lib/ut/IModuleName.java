// Stand-in for the maker's user-tracking library (not served): a page names its module.
package com.jalnelix.android.lib.ut;

public interface IModuleName {
    String module();
}
