/*
 * Adds no members to BaseModeToView; PresentImp casts its view to this type.
 */
package com.dalrevex.qhapp.mvp.imp;

import com.dalrevex.qhapp.mvp.base.BaseModeToView;

public interface ViewImp extends BaseModeToView {

}
