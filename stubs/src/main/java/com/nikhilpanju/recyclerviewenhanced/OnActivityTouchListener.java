// Stand-in for recyclerviewenhanced's OnActivityTouchListener.
package com.nikhilpanju.recyclerviewenhanced;

public interface OnActivityTouchListener {
}
