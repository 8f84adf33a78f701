package com.farsitel.bazaar;

// The store's update check: the version code it offers for a package.
interface IUpdateCheckService {
    long getVersionCode(String packageName);
}
