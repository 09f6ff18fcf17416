/* templet-page.js: the template page script; lists the action's rows (_action_uri + "/list") into $root. */
$.getJSON(ek.url(_action_uri + '/list'), function (page) {
	ek.grid($root, page);
});
