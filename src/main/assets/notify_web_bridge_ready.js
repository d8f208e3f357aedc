(function () {
    var ready = document.createEvent('Event');
    ready.initEvent('JSBridgeReady', true, true);
    ready.appInfo = {version: '%s', versionCode: '%s', deviceId: '%s'};
    document.dispatchEvent(ready);
})();
