(function () {
    if (window.JSBridge && window.JSBridge.appInfo) return;
    var callbacks = {}, listeners = {}, nextId = 1;
    window.JSBridge = {
        appInfo: {version: '%s', versionCode: '%s', deviceId: '%s', domain: '%s'},
        call: function (method, data, callback) {
            var id = 0;
            if (callback) {
                id = nextId++;
                callbacks[id] = callback;
            }
            window.Evvidex.connect(JSON.stringify({method: method, response_id: id, data: data || {}}));
        },
        runJs: function (id, result) {
            var callback = callbacks[id];
            delete callbacks[id];
            if (callback) callback(result);
        },
        on: function (type, listener) {
            (listeners[type] = listeners[type] || []).push(listener);
        },
        trigger: function (type, data) {
            (listeners[type] || []).forEach(function (listener) {
                listener(data);
            });
        }
    };
})();
