/*
 * Declares one callback method that receives a Fragment, named for its view having been created.
 */
package com.dravovio.tangthucac.listener

import android.support.v4.app.Fragment

interface OnCompleteListener {
    fun onFragmentViewCreated(target: Fragment);
}
