package com.solvelin.fxbk.utils;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

/**
 * Names a cache file after the hash code of its key, e.g. for images under StorageUtil.PIC_CACHE.
 */
public class MyHashCodeFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String key) {
        return String.valueOf(key.hashCode());
    }
}
