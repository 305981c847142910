// Stand-in for the maker's image-loading library (not served): the factory an image backend registers.
package com.qualator.lib.imagehunter.interfaces;

public interface IHunterFactory {
}
