// Stand-in for the renamed Glide builder: holds the options a module sets, which
// com.bumptech.glide.d.a hands on to the real GlideBuilder.
package com.bumptech.glide;

import com.bumptech.glide.load.DecodeFormat;

public class f_2 {
    /** The decode format. */
    public DecodeFormat g;
}
