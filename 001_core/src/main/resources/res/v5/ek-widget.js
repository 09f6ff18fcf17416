/* ek-widget.js: the framework's widgets; ek.grid writes the rows of a Page into a table. */
ek.grid = function ($target, page) {
	var $table = $('<table border="1"></table>');
	$.each(page.rows || [], function (i, row) {
		var $head = $('<tr></tr>'), $tr = $('<tr></tr>');
		$.each(row, function (key, value) {
			if (value === null || typeof value !== 'object') {
				$head.append($('<th></th>').text(key));
				$tr.append($('<td></td>').text(value === null ? '' : value));
			}
		});
		if (i === 0) $table.append($head);
		$table.append($tr);
	});
	$target.empty().append($table);
};
