"""Replacement for the card web service, which can't be had here (stubs/).

Answers POSTs to /Android/jsn.php from cards.json and serves the files under /upload/, for both
hosts the app names (stubs/hosts points them at this machine), on 127.0.0.1 port 80.
"""
import json
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'cards.json')) as f:
    DATA = json.load(f)
NAMES = {c['id']: c['name'] for c in DATA['categories']}


def category_row(c):
    return {'f_catid': c['id'], 'c_name': c['name'], 'f_photo': c['photo']}


def frame_row(f):
    return {'f_id': f['id'], 'f_title': f['title'], 'f_photo': f['photo'], 'c_name': NAMES[f['category']]}


def answer(method, id):
    if method == 'allcat':
        return [category_row(c) for c in DATA['categories'] if not c['parent']]
    if method == 'subcat':
        return [category_row(c) for c in DATA['categories'] if c['parent'] == id]
    if method == 'selectbyid':
        return [frame_row(f) for f in DATA['frames'] if f['category'] == id]
    if method == 'serch':
        return [frame_row(f) for f in DATA['frames']
                if id.lower() in f['title'].lower() or id.lower() in NAMES[f['category']].lower()]
    return []


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, kind):
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        if self.path != '/Android/jsn.php':
            return self.send(404, b'', 'text/plain')
        form = parse_qs(self.rfile.read(int(self.headers.get('Content-Length', 0))).decode(),
                        keep_blank_values=True)
        rows = answer(form.get('method', [''])[0], form.get('id', [''])[0])
        self.send(200, json.dumps({'Data': rows}).encode(), 'application/json')

    def do_GET(self):
        path = os.path.join(HERE, 'upload', os.path.basename(unquote(self.path)))
        if not self.path.startswith('/upload/') or not os.path.isfile(path):
            return self.send(404, b'', 'text/plain')
        with open(path, 'rb') as f:
            self.send(200, f.read(), 'image/png')

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', 80), Handler).serve_forever()
