/*
 * Declares a single operation that loads advertisement data as an AdData.
 */
package com.ixvodex.hissian.interfaces;

import com.ixvodex.hissian.result.AdData;

public interface IAdAction {

	AdData loadAd();
}
