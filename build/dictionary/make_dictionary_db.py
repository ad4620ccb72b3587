#!/usr/bin/env python3
"""Builds src/main/assets/DroidDictionary_V2, the dictionary module's database, from the word lists
beside this script (words_en.tsv: English word, Sinhala meanings, Tamil meanings; words_si.tsv:
Sinhala word, English meanings, Tamil meanings; one word a line, tab separated, meanings separated
by commas).

The database has the two tables the module queries, enDictionary and siDictionary, each with the
columns word, definition, tamil_def; user_version is DictionaryDbHelper's DATABASE_VERSION (2).
DictionaryActivity.initDb copies it into the app's databases on first use.

Run from the repository root: python3 build/dictionary/make_dictionary_db.py
"""
import os
import sqlite3

HERE = os.path.dirname(os.path.abspath(__file__))
ASSET = os.path.join(HERE, '..', '..', 'src', 'main', 'assets', 'DroidDictionary_V2')


def rows(name):
    with open(os.path.join(HERE, name), encoding='utf-8') as f:
        return [tuple(line.rstrip('\n').split('\t')) for line in f if line.strip()]


if os.path.exists(ASSET):
    os.remove(ASSET)
db = sqlite3.connect(ASSET)
for table, name in (('enDictionary', 'words_en.tsv'), ('siDictionary', 'words_si.tsv')):
    db.execute('CREATE TABLE %s (word TEXT, definition TEXT, tamil_def TEXT)' % table)
    db.executemany('INSERT INTO %s (word, definition, tamil_def) VALUES (?, ?, ?)' % table, rows(name))
db.execute('PRAGMA user_version = 2')
db.commit()
db.execute('VACUUM')
db.close()
