// MRAID for creatives (window.mraid) over the native ValvonexMraidJsBridge; the SDK calls
// window.valvonex.sdk.* to report host state.
(function () {
  if (window.mraid && window.valvonex && window.valvonex.sdk) return;
  var bridge = window.ValvonexMraidJsBridge, state = 'loading', placement = 'inline', rules = {}, viewable = false,
    listeners = {}, defaultPosition = {x: 0, y: 0, width: 0, height: 0}, resizeProperties = null,
    expandProperties = {width: -1, height: -1, useCustomClose: false, isModal: true},
    orientationProperties = {allowOrientationChange: true, forceOrientation: 'none'};

  function fire(event) {
    var args = Array.prototype.slice.call(arguments, 1), list = (listeners[event] || []).slice();
    for (var i = 0; i < list.length; i++) list[i].apply(null, args);
  }
  function setState(s) { if (state !== s) { state = s; fire('stateChange', s); } }
  function json(text) { return text ? JSON.parse(text) : null; }

  window.mraid = {
    getVersion: function () { return '2.0'; },
    getState: function () { return state; },
    getPlacementType: function () { return placement; },
    isViewable: function () { return viewable; },
    addEventListener: function (event, fn) { (listeners[event] = listeners[event] || []).push(fn); },
    removeEventListener: function (event, fn) {
      var list = listeners[event] || [], i = list.indexOf(fn);
      if (!fn) listeners[event] = []; else if (i >= 0) list.splice(i, 1);
    },
    open: function (url) { bridge.openUrl(url); },
    close: function () {
      if (state === 'expanded') bridge.collapseExpandedAd();
      else if (state === 'resized') bridge.collapseResizedAd();
      else if (state === 'default') bridge.dismissAd();
    },
    expand: function (url) {
      if (state !== 'default' && state !== 'resized') return fire('error', 'Cannot expand in state ' + state, 'expand');
      bridge.expandAd(url || '', expandProperties.width, expandProperties.height, !!expandProperties.useCustomClose,
        !!orientationProperties.allowOrientationChange, orientationProperties.forceOrientation || 'none');
    },
    resize: function () {
      var p = resizeProperties, pos = (p && p.customClosePosition) || 'top-right';
      if (!p) return fire('error', 'Resize properties are not set', 'resize');
      var h = pos.indexOf('left') >= 0 ? rules.ALIGN_PARENT_LEFT : pos.indexOf('right') >= 0 ? rules.ALIGN_PARENT_RIGHT : rules.CENTER_HORIZONTAL,
        v = pos.indexOf('top') === 0 ? rules.ALIGN_PARENT_TOP : pos.indexOf('bottom') === 0 ? rules.ALIGN_PARENT_BOTTOM : rules.CENTER_VERTICAL;
      bridge.resizeAd(defaultPosition.x + (p.offsetX || 0), defaultPosition.y + (p.offsetY || 0), p.width, p.height, h, v);
    },
    useCustomClose: function (flag) { expandProperties.useCustomClose = flag; },
    getExpandProperties: function () { return expandProperties; },
    setExpandProperties: function (p) { for (var k in p) expandProperties[k] = p[k]; },
    getResizeProperties: function () { return resizeProperties; },
    setResizeProperties: function (p) { resizeProperties = p; },
    getOrientationProperties: function () { return orientationProperties; },
    setOrientationProperties: function (p) {
      for (var k in p) orientationProperties[k] = p[k];
      bridge.setOrientationRules(!!orientationProperties.allowOrientationChange, orientationProperties.forceOrientation || 'none');
    },
    getCurrentPosition: function () { return json(bridge.getCurrentPosition()); },
    getDefaultPosition: function () { return defaultPosition; },
    getMaxSize: function () { return json(bridge.getMaxSize()); },
    getScreenSize: function () { return json(bridge.getScreenSize()); },
    getLocation: function () { return json(bridge.getLocation()); },
    supports: function (feature) { return bridge.supports(feature); },
    storePicture: function (url) { if (!bridge.storePicture(url)) fire('error', 'Picture not stored', 'storePicture'); }
  };

  window.valvonex = window.valvonex || {};
  window.valvonex.sdk = {
    init: function (type, constants) { placement = type === 'INTERSTITIAL' ? 'interstitial' : 'inline'; rules = constants; },
    onHostReady: function (rect) { defaultPosition = rect; setState('default'); fire('ready'); },
    onExposureUpdated: function (x, y, width, height) {
      var area = defaultPosition.width * defaultPosition.height, now = width > 0 && height > 0;
      fire('exposureChange', area ? Math.min(100, 100 * width * height / area) : 0, {x: x, y: y, width: width, height: height}, null);
      if (now !== viewable) { viewable = now; fire('viewableChange', now); }
    },
    onAdExpanded: function () { setState('expanded'); },
    onAdCollapsed: function () { setState('default'); },
    onAdResized: function () { setState('resized'); var p = resizeProperties || {}; fire('sizeChange', p.width, p.height); },
    onAdDismissed: function () { setState('hidden'); },
    onAdSizeChangedDueToDeviceRotation: function () { var p = window.mraid.getCurrentPosition() || {}; fire('sizeChange', p.width, p.height); },
    onVolumeChanged: function (volume) { fire('audioVolumeChange', volume); },
    onAdFailedToExpand: function (message) { fire('error', message, 'expand'); }
  };
})();
