// Stand-in for the ConvenientBanner library's CBViewHolderCreator: gives a new Holder per page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
