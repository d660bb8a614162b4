"""Replacement for the app's config server, which can't be had here.

Serves stubs/config/ (config.json, an editable config, and the images it names) on the
address that the jc_config_url string names: http://127.0.0.1:8089/config.json.
"""
import functools
import http.server
import os

folder = os.path.join(os.path.dirname(os.path.abspath(__file__)), "config")
handler = functools.partial(http.server.SimpleHTTPRequestHandler, directory=folder)
http.server.ThreadingHTTPServer(("127.0.0.1", 8089), handler).serve_forever()
