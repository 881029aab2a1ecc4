package com.dorlevel.branchlinkage.suggest;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlevel.branchlinkage.R;
import com.dorlevel.branchlinkage.util.RoundImageView;

public class PersonalActivity_ViewBinding<T extends PersonalActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PersonalActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.photo = Utils.findRequiredViewAsType(source, R.id.photo, "field 'photo'", RoundImageView.class);
    target.nick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'nick'", TextView.class);
    target.tousuCount = Utils.findRequiredViewAsType(source, R.id.tousu_count, "field 'tousuCount'", TextView.class);
    target.jianyiCount = Utils.findRequiredViewAsType(source, R.id.jianyi_count, "field 'jianyiCount'", TextView.class);
    target.cacheSize = Utils.findRequiredViewAsType(source, R.id.cache_size, "field 'cacheSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.photo = null;
    target.nick = null;
    target.tousuCount = null;
    target.jianyiCount = null;
    target.cacheSize = null;

    this.target = null;
  }
}
