#!/usr/bin/env python3
"""Stand-in for the app's update server (the real one can't be had).

Usage: python3 stubs/update_server.py PORT DATA_FILE

Listens on 127.0.0.1:PORT and answers a POST on any path with the form fields Date
("YYYY-MM-DD HH:MM:SS") and Database (e.g. "Logical"). DATA_FILE is a JSON list of questions,
each with the "Date" it was added, its "Database" and the fields the app reads (Topic, id, Ques,
1, 2, 3, 4, Ans, Sol, plain text). The reply is {"new":1,"questions":[...]} with the questions
of that database added strictly after Date, else {"new":0}. The data file is read per request.
Prints "ready" once it listens.
"""
import json, sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode()
        form = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        with open(sys.argv[2], encoding='utf-8') as f:
            data = json.load(f)
        found = [{k: v for k, v in q.items() if k not in ('Date', 'Database')} for q in data
                 if q['Database'] == form.get('Database') and q['Date'] > form.get('Date', '')]
        reply = json.dumps({'new': 1, 'questions': found} if found else {'new': 0}).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(reply)))
        self.end_headers()
        self.wfile.write(reply)


if __name__ == '__main__':
    server = HTTPServer(('127.0.0.1', int(sys.argv[1])), Handler)
    print('ready', flush=True)
    server.serve_forever()
