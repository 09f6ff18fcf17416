/* ek.js: the framework's base script; ek.url turns a path of the application into a request URL. */
var ek = {
	url: function (path) {
		return _contextPath + path;
	}
};
