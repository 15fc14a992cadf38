/*
 * Loads a banner through the shared adapter and one ZYAGCommonApiRequest, keeping the state
 * inherited from ZYAGCommonApiLoaderImp. The loader is one-shot: once _hasLoaded is set, later
 * loadBanner calls do nothing. A good response becomes an action, a resource and a reporter, and
 * the resource becomes a view whose delegate is this loader, so taps come back through
 * onViewClicked. showBanner acts only after _isReady is set.
 */
package com.telnodex.zyagcommonapi;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.ViewGroup;

class ZYAGCommonApiBannerLoaderImp extends ZYAGCommonApiLoaderImp implements ZYAGCommonApiBannerLoader {
    private Delegate _delegate;

    ZYAGCommonApiBannerLoaderImp(String symbol) {
        super(symbol);
    }

    @Override
    public void loadBanner(final Activity activity, Delegate delegate) {
        // A second call is ignored even when the first failed, and its delegate is not stored.
        if (_hasLoaded) {
            return;
        }
        this._delegate = delegate;
        // Set before the request starts, so a call made while the answer is pending is ignored
        // too.
        _hasLoaded = true;
        _activity = activity;
        ZYAGCommonApiRequest request = new ZYAGCommonApiRequest();
        ZYAGCommonApiRequestParam param = _adapter.createRequestParamWithZoneType(ZYAGCommonApiAdZoneType.Banner, _symbol);
        request.request(this, param, new ZYAGCommonApiRequest.Callback() {
            @Override
            public void callback(String errMsg, ZYAGCommonApiResponseParam responseParam) {
                // A non-null errMsg means the request failed; the delegate may be null, and then
                // only the log line remains.
                if (errMsg != null) {
                    _isReady = false;
                    if (_delegate != null) {
                        _delegate.onLoadBannerFail(ZYAGCommonApiBannerLoaderImp.this, errMsg);
                    }
                    Log.e("ZYAGCommonApi", "error : " + errMsg);
                    return;
                }
                _action = _adapter.createActionWithResponseParam(responseParam);
                _resource = _adapter.createResourceWithResponseParam(responseParam);
                _reporter = _adapter.createReporterWithResponseParam(responseParam);
                // A null resource, or one that makes no banner view, ends as a failure with a
                // fixed message; no view is kept.
                _view = _resource == null ? null : _resource.toBannerView(ZYAGCommonApiBannerLoaderImp.this);
                if (_view == null) {
                    if (_delegate != null) {
                        _delegate.onLoadBannerFail(ZYAGCommonApiBannerLoaderImp.this, "不支持此素材类型");
                    }
                    return;
                }
                // Set before the view is attached, because the view reports its first display from
                // onAttachedToWindow only when it has a delegate.
                _view.setDelegate(ZYAGCommonApiBannerLoaderImp.this);
                _isReady = true;
                if (_delegate != null) {
                    _delegate.onLoadBannerSuccess(ZYAGCommonApiBannerLoaderImp.this);
                }
            }
        });
    }

    @Override
    public void showBanner(ViewGroup container) {
        if (!_isReady || _view == null) {
            return;
        }
        // A view can have only one parent, so it is detached first; this lets a second showBanner
        // move the banner to another container.
        if (_view.getParent() != null) {
            ((ViewGroup) _view.getParent()).removeView(_view);
        }
        container.addView(_view);
    }

    @Override
    public void onViewClicked(ZYAGCommonApiView view, Point pos) {
        super.onViewClicked(view, pos);
        if (_delegate != null) {
            _delegate.onClick(this);
        }
    }
}
