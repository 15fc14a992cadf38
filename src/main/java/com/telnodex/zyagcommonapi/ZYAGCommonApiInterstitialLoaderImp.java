/*
 * Loads one interstitial ad and shows it over the current activity. loadInterstitial sends a
 * single request; on success it builds the action, resource and reporter through the adapter,
 * turns the resource into an interstitial view and notifies the delegate. present then inflates an
 * overlay layout into the activity, places that view in its container and wires the close button.
 * Clicks run from the view through onViewClicked to the base class's action and reporter and then
 * to the delegate, and unload removes both the ad view and the overlay.
 */
package com.telnodex.zyagcommonapi;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

class ZYAGCommonApiInterstitialLoaderImp extends ZYAGCommonApiLoaderImp implements ZYAGCommonApiInterstitialLoader {
    /**
     * Set on load and may be null; the load and click callbacks check it before calling.
     */
    private Delegate _delegate;
    /**
     * Inflated on the first present and reused, only hidden and reshown, until unload.
     */
    private ViewGroup _presentedViewGroup;

    ZYAGCommonApiInterstitialLoaderImp(String symbol) {
        super(symbol);
    }

    @Override
    public void unload() {
        super.unload();
        // After the base class removes the ad view, the overlay is emptied, detached from the
        // activity content and forgotten.
        if (_presentedViewGroup != null) {
            _presentedViewGroup.removeAllViews();
            if (_presentedViewGroup.getParent() != null) {
                ((ViewGroup) _presentedViewGroup.getParent()).removeView(_presentedViewGroup);
            }
            _presentedViewGroup = null;
        }
    }

    @Override
    public void loadInterstitial(final Activity activity, Delegate delegate) {
        // Loading is one-shot: _hasLoaded is set before the request and never cleared, so a second
        // call does nothing, even after a failure or unload.
        if (_hasLoaded) {
            return;
        }
        this._delegate = delegate;
        _hasLoaded = true;
        // The activity goes into the base class's static field, shared by every loader; the
        // request reads it to post results to the UI thread and the view builders use it as their
        // context.
        _activity = activity;
        ZYAGCommonApiRequest request = new ZYAGCommonApiRequest();
        ZYAGCommonApiRequestParam param = _adapter.createRequestParamWithZoneType(ZYAGCommonApiAdZoneType.Interstitial, _symbol);
        request.request(this, param, new ZYAGCommonApiRequest.Callback() {
            @Override
            public void callback(String errMsg, ZYAGCommonApiResponseParam responseParam) {
                // A non-null errMsg covers network, JSON and nonzero server-code failures from
                // ZYAGCommonApiRequest, all passed to the delegate unchanged.
                if (errMsg != null) {
                    _isReady = false;
                    if (_delegate != null) {
                        _delegate.onLoadInterstitialFail(ZYAGCommonApiInterstitialLoaderImp.this, errMsg);
                    }
                    Log.e("ZYAGCommonApi", "error : " + errMsg);
                } else {
                    //申请成功，创建ad , resource, reporter
                    _action = _adapter.createActionWithResponseParam(responseParam);

                    _resource = _adapter.createResourceWithResponseParam(responseParam);
                    _reporter = _adapter.createReporterWithResponseParam(responseParam);
                    // A null resource means the adapter has no type for this response; a null view
                    // means the resource has no interstitial form. Both report the same fixed
                    // message, and _isReady stays false.
                    if (_resource == null) {
                        if (_delegate != null) {
                            _delegate.onLoadInterstitialFail(ZYAGCommonApiInterstitialLoaderImp.this, "不支持此素材类型");
                        }
                    } else {
                        _view = _resource.toInterstitialView(ZYAGCommonApiInterstitialLoaderImp.this);
                        if (_view == null) {
                            if (_delegate != null) {
                                _delegate.onLoadInterstitialFail(ZYAGCommonApiInterstitialLoaderImp.this, "不支持此素材类型");
                            }
                        } else {
                            // The loader becomes the view's delegate so display and click events
                            // reach onViewDisplay and onViewClicked.
                            _view.setDelegate(ZYAGCommonApiInterstitialLoaderImp.this);
                            _isReady = true;
                            if(_delegate != null) {
                                _delegate.onLoadInterstitialSuccess(ZYAGCommonApiInterstitialLoaderImp.this);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void present(final Activity activity) {
        // present does nothing until a load has succeeded, and after unload the view is null, so
        // it stays a no-op.
        if (!_isReady) {
            return;
        }
        if (_view == null) {
            return;
        }

        if (_presentedViewGroup == null) {
            // The layout and the ids close_bn, interstitial_container and
            // interstitial_meng_container are looked up by name in the host app's package, so the
            // app must define them.
            _presentedViewGroup = (ViewGroup) LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("activity_interstitial", "layout", activity.getPackageName()), null);
            // The overlay is added over the existing content at full size, which lets the
            // activity-level findViewById calls below find its children.
            activity.addContentView(_presentedViewGroup,
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
            Button btn_close = (Button) activity.findViewById(activity.getResources().getIdentifier("close_bn", "id", activity.getPackageName()));
            ViewGroup interstitial_container = (ViewGroup) activity.findViewById(activity.getResources().getIdentifier("interstitial_container", "id", activity.getPackageName()));
            interstitial_container.addView(_view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            // Closing hides the background container and the overlay rather than removing them, so
            // a later present only makes the overlay visible again; any exception is printed.
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        //背景容器
                        View interstitial_meng_container = activity.findViewById(activity.getResources().getIdentifier("interstitial_meng_container", "id", activity.getPackageName()));
                        interstitial_meng_container.setVisibility(View.GONE);

                        _presentedViewGroup.setVisibility(View.GONE);
                        _delegate.onClose(ZYAGCommonApiInterstitialLoaderImp.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            // Later calls reuse the overlay and the ad view already inside it.
            _presentedViewGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewClicked(ZYAGCommonApiView view, Point pos) {
        super.onViewClicked(view, pos);
        if (_delegate != null) {
            _delegate.onClick(this);
        }
    }

}
