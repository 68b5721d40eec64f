{
 "_about": "Sample data of the replacement for the event's server (stubs/server): the route graph of the venue (WayfindingCache).",
 "levels": [{"id": 1, "name": "Level 1", "image": "level_1.png"}],
 "nodes": [
  {"id": 1, "level": 1, "x": 10, "y": 40, "key": "foyer", "name": "Foyer"},
  {"id": 2, "level": 1, "x": 60, "y": 40, "key": "lifts", "name": "Lifts"},
  {"id": 3, "level": 1, "x": 110, "y": 40, "key": "auditorium", "name": "Main Auditorium"}
 ],
 "edges": [{"from": 1, "to": 2}, {"from": 2, "to": 3}]
}
