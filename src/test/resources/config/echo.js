function add(a, b) { return a + b; }
function greet(name) { return prefix + name; }
function fail(message) { throw message; }
