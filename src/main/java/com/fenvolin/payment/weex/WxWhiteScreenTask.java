/*
 * Records how deep a view tree is when the task is created. When run later, it calls back if the
 * tree has not grown deeper since then, and treats that as a blank render. The container and the
 * callback are both held weakly, so the task does nothing once either is collected.
 */
package com.fenvolin.payment.weex;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class WxWhiteScreenTask implements Runnable
{
  //默认等候闲时，现在两秒
  private static final long DEFAULT_WAIT_TIME = 2 * 1000;



  //记录原始渲染层级
  private int mDepth;

  private WeakReference<View> wxContainer;

  private WeakReference<WxWhiteCallBack> wxWhiteCallBack;


  public WxWhiteScreenTask(View view, WxWhiteCallBack callBack){
    wxContainer = new WeakReference<>(view);
    mDepth = getMaxLevel(view, 0,  0);
    wxWhiteCallBack =new WeakReference<>(callBack);

  }


  /**
   * Depth counts only ViewGroups that have children. A root ViewGroup holding a ViewGroup that
   * holds one plain View gives 2, while an empty ViewGroup or a non-group view adds nothing.
   */
  private int getMaxLevel(View view, int level, int maxLevel)
  {
    if(view == null || !(view instanceof ViewGroup)) return maxLevel;

    ViewGroup viewGroup = (ViewGroup) view;

    int  childCount = viewGroup.getChildCount();
    if(childCount > 0)
    {
      level += 1;
      if(level > maxLevel)maxLevel = level;

      for(int i = 0; i < childCount ; i++)
      {
        View child = viewGroup.getChildAt(i);
        int childLevel = getMaxLevel(child, level, maxLevel);
        if(childLevel > maxLevel) maxLevel = childLevel;
      }
    }

    return maxLevel;
  }


  @Override
  public void run()
  {
    if(wxContainer == null || wxContainer.get() == null) return;
    if(wxWhiteCallBack == null || wxWhiteCallBack.get() == null) return;

    int currDepth = getMaxLevel(wxContainer.get(), 0, 0);

    // A depth equal to or below the recorded one fires the callback; only a deeper tree counts as
    // rendered.
    if(currDepth > mDepth)
    {
       return;
    }else
    {
      if( wxWhiteCallBack != null)
      {
        wxWhiteCallBack.get().onWhiteCallBack();
      }
    }

  }

  /**
   * @return 白屏逻辑等待时间
   */
  public long getWhiteScreenWaitTime()
  {

    // Two seconds, expressed in milliseconds.
    return DEFAULT_WAIT_TIME;
  }


  public  interface WxWhiteCallBack
  {

    void onWhiteCallBack();
  }
}
