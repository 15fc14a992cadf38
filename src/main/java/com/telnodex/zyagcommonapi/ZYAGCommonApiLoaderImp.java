/*
 * Holds the state shared by ad loaders: the placement symbol, load and ready flags, and the
 * resource, view, action and reporter created from a response. It routes view and download events
 * to the action and reporter. The adapter is taken from the adapter manager when the loader is
 * built.
 */
package com.telnodex.zyagcommonapi;

import android.app.Activity;
import android.graphics.Point;
import android.view.ViewGroup;

abstract class ZYAGCommonApiLoaderImp implements ZYAGCommonApiLoader, ZYAGCommonApiViewDelegate,ZYAGCommonApiDownloadCallback {
    protected String _symbol;
    protected boolean _isReady;
    protected boolean _hasLoaded;
    protected ZYAGCommonApiResource _resource;
    protected ZYAGCommonApiView _view;
    protected ZYAGCommonApiReporter _reporter;
    protected ZYAGCommonApiAction _action;
    protected ZYAGCommonApiAdapter _adapter;
    /**
     * Static, so one activity is shared by all loaders and replaced by each load; the request
     * callbacks and view builders read it through getActivity.
     */
    protected static Activity _activity;
    @Override
    public String getSymbol() {
        return _symbol;
    }

    public Activity getActivity() {
        return _activity;
    }
    protected ZYAGCommonApiLoaderImp(String symbol) {
        this._symbol = symbol;
        // Only the reference is stored, so a later change of the manager's current adapter affects
        // only loaders built afterwards; setAdapter can replace it.
        _adapter = ZYAGCommonApiAdapterManager.getInstance().getCurrentAdapter();
    }

    @Override
    public boolean getIsReady() {
        return _isReady;
    }

    @Override
    public boolean getHasLoaded() {
        return _hasLoaded;
    }

    public ZYAGCommonApiAction getAction() {
        return _action;
    }

    public void setAction(ZYAGCommonApiAction action) {
        this._action = action;
    }

    public ZYAGCommonApiResource getResource() {
        return _resource;
    }

    public void setResource(ZYAGCommonApiResource _resource) {
        this._resource = _resource;
    }

    public ZYAGCommonApiReporter getReporter() {
        return _reporter;
    }

    public void setReporter(ZYAGCommonApiReporter _reporter) {
        this._reporter = _reporter;
    }

    public ZYAGCommonApiView getView() {
        return _view;
    }

    public void setView(ZYAGCommonApiView _view) {
        this._view = _view;
    }

    public ZYAGCommonApiAdapter getAdapter() {
        return _adapter;
    }

    public void setAdapter(ZYAGCommonApiAdapter _adapter) {
        this._adapter = _adapter;
    }

    @Override
    public void onViewClicked(ZYAGCommonApiView view, Point pos) {
        // The action runs before the reporter hears of the click; either is null until a response
        // has been handled.
        if (_action != null) {
            _action.onClick(pos, this);
        }
        if(_reporter != null) {
            _reporter.onClick(pos, this);
        }
    }

    @Override
    public void onViewDisplay(ZYAGCommonApiView view, int sec) {
        if(_reporter != null) {
            _reporter.onDisplay(sec, this);
        }
    }
    @Override
    public void onDownloadCompleted() {
        // Download and install events go only to the reporter, and only once one exists.
        if(_reporter != null) _reporter.onDownloadSuccess(this);
    }

    @Override
    public void onDownloadStart() {
        if(_reporter != null) _reporter.onDownloadBegin(this);
    }

    @Override
    public void onInstalledCompleted() {
        if(_reporter != null) _reporter.onInstallSuccess(this);
    }

    @Override
    public void onRunCompleted() {

    }

    @Override
    public void unload() {
        // Clears and detaches the ad view only; flags, resource, action and reporter are kept, so
        // _hasLoaded stays true.
        if (_view != null) {
            _view.removeAllViews();
            if (_view.getParent() != null) {
                ((ViewGroup) _view.getParent()).removeView(_view);
            }
            _view = null;
        }
    }
}
