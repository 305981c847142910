// Stand-in for the maker's user-tracking library (not served): a page names its tracking alias.
package com.jalnelix.android.lib.ut;

public interface IPageAlias {
    String spm();
}
